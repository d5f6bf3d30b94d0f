// The views of layout collection_fragment, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.collection_fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.north.xstt.R

/**
 * Because of view!!, every getter here throws while the fragment has no view: before onCreateView
 * returns and after onDestroyView. Each read searches that view again.
 */
val Fragment.refreshLayout: SwipeRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
/**
 * The same name exists for activities in other packages, and the import picks which one applies.
 */
val Fragment.rvBooks: RecyclerView get() = view!!.findViewById(R.id.rvBooks)
val Fragment.flSearch: View get() = view!!.findViewById(R.id.flSearch)
val Fragment.llSearch: View get() = view!!.findViewById(R.id.llSearch)
val Fragment.ivMore: View get() = view!!.findViewById(R.id.ivMore)
val Fragment.tvDone: View get() = view!!.findViewById(R.id.tvDone)
val Fragment.shadowView: View get() = view!!.findViewById(R.id.shadowView)
