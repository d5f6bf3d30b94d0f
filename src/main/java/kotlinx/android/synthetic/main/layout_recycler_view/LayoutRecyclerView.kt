// The views of layout layout_recycler_view, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.layout_recycler_view

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.north.xstt.R

/**
 * Same name as in layout_refreshable_recycler_view; the import decides which one a caller gets.
 */
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById(R.id.recycler_view)
