// The views of layout layout_refreshable_recycler_view, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.layout_refreshable_recycler_view

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.north.xstt.R

/**
 * recycler_view shares its name and id with layout_recycler_view's; callers pick one by import.
 */
val Fragment.srl_refresh: SwipeRefreshLayout get() = view!!.findViewById(R.id.srl_refresh)
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById(R.id.recycler_view)
