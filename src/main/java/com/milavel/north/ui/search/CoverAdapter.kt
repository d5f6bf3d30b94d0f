/*
 * Supplies book-cover pages to a ViewPager: each page is an inflated cover layout whose image is
 * filled from the book's cover, title and author. The inflated view doubles as the page key, which
 * destroyItem removes and isViewFromObject matches by identity.
 */
package com.milavel.north.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.north.xstt.R
import com.velvera.base.util.loadCover
import com.velvera.reader.entity.BaseBook

class CoverAdapter(private val books: List<BaseBook>?) : PagerAdapter() {
  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    container.removeView(obj as View)
  }

  override fun getCount(): Int {
    return books?.size ?: 0
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val inflater = LayoutInflater.from(container.context)
    val view: View = inflater.inflate(R.layout.detail_cover, null)
    // getOrNull gives null past the end of the list, so loadCover then receives a null cover,
    // title and author.
    val item = books?.getOrNull(position)
    view.findViewById<ImageView>(R.id.detail_cover_image)
      .loadCover(item?.cover, item?.title, item?.author)
    container.addView(view)
    return view
  }

  override fun isViewFromObject(view: View, obj: Any): Boolean {
    return view === obj
  }
}
