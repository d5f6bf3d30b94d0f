// The views of layout activity_all_category, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.activity_all_category

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.north.xstt.R

/**
 * Each getter searches the activity's content anew on every read, and throws when the current
 * layout has no view with this id.
 */
val Activity.refreshLayout: SwipeRefreshLayout get() = findViewById(R.id.refreshLayout)
val Activity.rvBooks: RecyclerView get() = findViewById(R.id.rvBooks)
/**
 * Typed as plain View, so callers get only View members here.
 */
val Activity.llFilterMini: View get() = findViewById(R.id.llFilterMini)
val Activity.tvFilterTitle: TextView get() = findViewById(R.id.tvFilterTitle)
