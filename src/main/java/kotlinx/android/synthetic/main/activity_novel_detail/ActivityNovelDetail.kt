/*
 * Typed accessors for the views of the novel detail screen. Each property looks its id up in the
 * activity's current content on every read and casts the result to the declared type. It works
 * only after setContentView, and it fails with an exception when the id is absent or its view has
 * another class.
 */
package kotlinx.android.synthetic.main.activity_novel_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.milavel.north.ui.reader.widget.ReaderCatalog
import com.north.xstt.R

val Activity.vpCover: ViewPager get() = findViewById(R.id.vpCover)
/**
 * ReaderCatalog is the app's own widget, so the layout must declare this id with that class or the
 * cast fails.
 */
val Activity.readerCatalog: ReaderCatalog get() = findViewById(R.id.readerCatalog)
val Activity.rvTags: RecyclerView get() = findViewById(R.id.rvTags)
val Activity.llTags: View get() = findViewById(R.id.llTags)
val Activity.detail_recommend_list: RecyclerView get() = findViewById(R.id.detail_recommend_list)
val Activity.detail_top_title_bar: View get() = findViewById(R.id.detail_top_title_bar)
val Activity.detail_top_title_text: TextView get() = findViewById(R.id.detail_top_title_text)
val Activity.detail_top_back: View get() = findViewById(R.id.detail_top_back)
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvAuthor: TextView get() = findViewById(R.id.tvAuthor)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val Activity.tvChapter: TextView get() = findViewById(R.id.tvChapter)
val Activity.buttonCatalog: View get() = findViewById(R.id.buttonCatalog)
val Activity.buttonAdd: View get() = findViewById(R.id.buttonAdd)
/**
 * Unlike buttonAdd beside it, this is typed as ImageView, which gives callers ImageView members.
 */
val Activity.ivAdd: ImageView get() = findViewById(R.id.ivAdd)
val Activity.buttonRead: View get() = findViewById(R.id.buttonRead)
val Activity.scrollView: NestedScrollView get() = findViewById(R.id.scrollView)
