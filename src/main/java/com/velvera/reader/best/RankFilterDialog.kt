/*
 * Shows a drag dialog where the user picks a gender and a genre for a ranking list, then passes
 * the choice to the parent RankFragment. newInstance stores the starting gender value and genre in
 * the arguments, and lazy fields read them back to seed both adapters. Picking a gender asks the
 * view model to load filters for it, and each rankFilter result replaces the genre list and
 * rechecks the submit button.
 */
package com.velvera.reader.best

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.dialog.DragDialog
import com.velvera.base.util.getColor
import com.velvera.reader.entity.Gender
import kotlinx.android.synthetic.main.dialog_rank_filter.*
import kotlin.jvm.JvmStatic

class RankFilterDialog : DragDialog() {
    companion object {
        @JvmStatic
        fun newInstance(gender: Gender, genre: String?): RankFilterDialog {
            val args = Bundle()
            args.putString("gender", gender.value)
            args.putString("genre", genre)
            val fragment = RankFilterDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private val oldGender: Gender by lazy {
        // A missing or unmatched gender value falls back to MALE.
        Gender.values().find { it.value == arguments?.getString("gender") } ?: Gender.MALE
    }
    private val oldGenre: String? by lazy { arguments?.getString("genre") }
    private val viewModel: RankViewModel by lazy { RankViewModel() }

    private val genderAdapter: RankFilterGenderAdapter by lazy {
        RankFilterGenderAdapter(oldGender)
    }

    private val genreAdapter: RankFilterGenreAdapter by lazy {
        RankFilterGenreAdapter(oldGenre)
    }

    // Submit is disabled while the selection still equals the one the dialog was opened with
    private fun updateSubmitState() {
        // Genres are compared by text, so a null starting genre with no genre selected counts as
        // unchanged.
        if (oldGender == genderAdapter.selectedGender && oldGenre == genreAdapter.selectedGenre?.text) {
            tvSubmit.isEnabled = false
            tvSubmit.setBackgroundColor(getColor(R.color._E2E2E3))
            tvSubmit.setTextColor(getColor(R.color._B0B0B3))
        } else {
            tvSubmit.isEnabled = true
            tvSubmit.setBackgroundColor(getColor(R.color._3B66F5))
            tvSubmit.setTextColor(Color.WHITE)
        }
    }

    private fun syncGenderToViewModel() {
        viewModel.loadRankFilter(genderAdapter.selectedGender.value)
    }

    override fun getLayoutRes() = R.layout.dialog_rank_filter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Caps the dialog height at 420dp, converted to pixels for the current screen.
        maxHeight.setMaxHeight(SizeUtils.dp2px(420f))

        tvSubmit.setOnClickListener {
            // If the parent is not a RankFragment, the click does nothing and the dialog stays
            // open.
            val parentFragment = parentFragment as? RankFragment ?: return@setOnClickListener
            parentFragment.onFilterChanged(genderAdapter.selectedGender, genreAdapter.selectedGenre?.text)
            dismissAllowingStateLoss()
        }

        rvFilterGender.adapter = genderAdapter
        rvFilterGenre.adapter = genreAdapter

        viewModel.loading.observe(this) {
            if (it) showLoading() else hideLoading()
        }

        viewModel.rankFilter.observe(this) { filter ->
            genreAdapter.data = filter?.cat
            updateSubmitState()
        }

        genderAdapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                val gender = genderAdapter.data.getOrNull(position) ?: return
                // Clicking the gender that is already selected returns early, so no reload is
                // started.
                if (genderAdapter.selectedGender.value == gender.value) return
                genderAdapter.selectedGender = gender
                updateSubmitState()
                syncGenderToViewModel()
            }
        })

        genreAdapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                val genre = genreAdapter.data?.getOrNull(position) ?: return
                if (genreAdapter.selectedGenre?.text == genre.text) return
                genreAdapter.selectedGenre = genre
                updateSubmitState()
            }
        })

        // Loads the filters for the starting gender, so the genre list fills when the dialog
        // opens.
        syncGenderToViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
