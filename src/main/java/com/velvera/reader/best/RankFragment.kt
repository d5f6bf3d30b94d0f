/*
 * Shows a ranking screen: it loads ranking filters for the chosen gender through the view model,
 * fills a rank list and a period list, and puts the books for the current choice in a child
 * fragment. initView starts loading through onRetry, and the rankFilter observer sets the category
 * and rank items. The rank adapter's primary action then refreshes the title and periods, and the
 * secondary action swaps in a new RankBookFragment. gender and rankName are shared state that the
 * filter dialog changes through onFilterChanged.
 */
package com.velvera.reader.best

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.north.xstt.R
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.reader.entity.Gender
import com.velvera.reader.entity.GenderPrefs
import com.velvera.reader.entity.RankingInfo
import kotlinx.android.synthetic.main.fragment_rank.*

class RankFragment : RefreshFragment<RankViewModel>(), BestActionListener {

    // The starting gender comes from the stored preference, and onFilterChanged can replace it.
    private var gender: Gender = if (GenderPrefs.isFemale()) Gender.FEMALE else Gender.MALE

    private val rankAdapter: RankAdapter by lazy { RankAdapter(this) }
    private val periodAdapter: PeriodAdapter by lazy { PeriodAdapter(this) }

    override fun onActionPrimary() {
        tvRankTitle.text = rankAdapter.getSelectedItem()?.title
        // Periods are the filter's entries whose id appears in the selected rank's rankPeriod
        // list, kept in that list's order, and ids with no match are dropped.
        periodAdapter.updateData(rankAdapter.getSelectedItem()?.rankPeriod?.mapNotNull { id -> viewModel.rankFilter.value?.period?.firstOrNull { it.id == id } })
        if (periodAdapter.itemCount < 1) {
            rvPeriod.setGone()
        } else {
            rvPeriod.setVisible()
            (rvPeriod.layoutManager as? GridLayoutManager)?.apply {
                // One column per period keeps every period in a single row, so three periods give
                // spanCount 3.
                spanCount = periodAdapter.itemCount
                rvPeriod.layoutManager = this
            }
        }
        onActionSecondary()
    }

    override fun onActionSecondary() {
        // commitAllowingStateLoss lets the swap run even after state is saved, and the swap can be
        // lost if the state is restored.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.flBooks, RankBookFragment.newInstance(gender.value, rankAdapter.getSelectedItem()?.id, rankName, periodAdapter.selected?.id))
            .commitAllowingStateLoss()
    }

    private fun onRankFilterLoaded(info: RankingInfo?) {
        // Keep the current category if it is still offered, otherwise fall back to the first one
        rankName = info?.cat?.firstOrNull { it.text == rankName }?.text ?: info?.cat?.firstOrNull()?.text
        if (info?.rank.isNullOrEmpty()) {
            showError(R.string.tip_request_error)
        } else {
            rankAdapter.setItems(info?.rank)
            // A single rank is hidden, because there is nothing to choose between.
            if (rankAdapter.itemCount > 1) rvRank.setVisible() else rvRank.setGone()
        }
    }

    override fun onRetry(view: View?) {
        super.onRetry(view)
        viewModel.loadRankFilter(gender.value)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank
    }

    override fun initView(view: View?) {
        super.initView(view)
        hideShadow()
        buttonFilter.setOnClickListener {
            RankFilterDialog.newInstance(gender, rankName).show(childFragmentManager, null)
        }
        rvRank.adapter = rankAdapter
        rvPeriod.adapter = periodAdapter
        viewModel.rankFilter.observe(this, object : Observer<RankingInfo> {
            override fun onChanged(info: RankingInfo?) {
                onRankFilterLoaded(info)
            }
        })
        onRetry(null)
    }

    private var rankName: String? = null

    fun onFilterChanged(gender: Gender?, rankName: String?) {
        this.rankName = rankName
        // This checks identity, so a new gender reloads the filters, and otherwise only the book
        // list is rebuilt with the new rankName.
        if (gender != null && gender !== this.gender) {
            this.gender = gender
            onRetry(null)
        } else {
            onActionSecondary()
        }
    }

}
