/*
 * Accessors for the search screen's views. Each read is a fresh findViewById on the activity, so
 * the layout must be set first, and a read throws if the layout lacks the id.
 */
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.north.xstt.R

/**
 * Declared as EditText, so the layout's view must be an EditText or a subclass for the cast to
 * hold.
 */
val Activity.etSearch: EditText get() = findViewById(R.id.etSearch)
val Activity.searchRecommendView: View get() = findViewById(R.id.searchRecommendView)
val Activity.vpFragment: ViewPager get() = findViewById(R.id.vpFragment)
val Activity.tvCancel: View get() = findViewById(R.id.tvCancel)
val Activity.llChangeHotSearch: View get() = findViewById(R.id.llChangeHotSearch)
val Activity.llClearSearchHistory: View get() = findViewById(R.id.llClearSearchHistory)
val Activity.rvHotSearch: RecyclerView get() = findViewById(R.id.rvHotSearch)
val Activity.rvSearchHistory: RecyclerView get() = findViewById(R.id.rvSearchHistory)
val Activity.llHistory: View get() = findViewById(R.id.llHistory)
