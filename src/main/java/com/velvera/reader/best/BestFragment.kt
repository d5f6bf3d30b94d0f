/*
 * Builds a screen with a search bar, a settings button and a ViewPager of three child pages tied
 * to tabs. The first page is built for the gender read from GenderPrefs. Back presses go to
 * whichever page is shown.
 */
package com.velvera.reader.best

import android.view.View
import androidx.fragment.app.Fragment
import com.north.xstt.R
import com.milavel.north.ui.SettingActivity
import com.milavel.north.ui.search.SearchActivity
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.reader.entity.Gender
import com.velvera.reader.entity.GenderPrefs
import kotlinx.android.synthetic.main.fragment_best.*

class BestFragment : BaseFragment<DefaultViewModel>() {


    // Forwards the back press to the fragment of the current page
    override fun interceptBackPress(): Boolean {

        val adapter = viewPager.adapter as? FragmentAdapter
        // With no FragmentAdapter set, the press is reported as not handled.
        val fragments = adapter?.fragments ?: return false

        val currentFragment = fragments.getOrNull(viewPager.currentItem)

        // The press is left unhandled if the current index has no page or the page is not a
        // BaseFragment.
        return if (currentFragment != null && currentFragment is BaseFragment<*>)
            currentFragment.onBackPressed()
        else
            false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_best
    }

    override fun initView(view: View?) {
        super.initView(view)

        llSearch.setOnClickListener {
            activity?.let { SearchActivity.start(it) }
        }

        ivLanguage.setOnClickListener {
            SettingActivity.start(1)
        }

        val fragments = arrayListOf<Fragment>()

        fragments.add(BestPagerFragment.newInstance(if(GenderPrefs.isFemale()) Gender.FEMALE else Gender.MALE))
        fragments.add(GenreFragment())
        fragments.add(RankFragment())
        // The limit of 10 is larger than the three pages, so every page is created up front and
        // kept while tabs change.
        viewPager.offscreenPageLimit = 10
        // Titles are matched to fragments by position, so both lists must stay in the same order.
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragments, listOf(R.string.jingxuan, R.string.fenlei, R.string.paihang))
        // The tabs take their titles from the adapter, so the adapter has to be set before this
        // call.
        tabs.setupWithViewPager(viewPager)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
