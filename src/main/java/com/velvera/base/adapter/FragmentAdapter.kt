/*
 * Serves fragments from a fixed list by position, with only the current page resumed and the
 * others held at STARTED. Titles are resolved when asked for and converted with toTraditional.
 */
package com.velvera.base.adapter

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.util.getStringRes
import com.velvera.base.util.toTraditional

/**
 * Pager adapter over a fixed list of fragments; titles are string resources matched by position.
 */
class FragmentAdapter(
    fm: FragmentManager,
    val fragments: List<Fragment>,
    @StringRes private val titles: List<Int>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A titles list shorter than the fragments gives null titles for the extra pages.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        titles.getOrNull(position)?.let { getStringRes(it).toTraditional() }
}
