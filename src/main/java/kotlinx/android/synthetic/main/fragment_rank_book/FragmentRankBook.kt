// The views of layout fragment_rank_book, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.fragment_rank_book

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.north.xstt.R
import com.scwang.smart.refresh.layout.api.RefreshLayout

// The SmartRefreshLayout, through the interface its callers use
val Fragment.refreshLayout: RefreshLayout get() = view!!.findViewById<View>(R.id.refreshLayout) as RefreshLayout
/**
 * No cast is needed here: findViewById takes RecyclerView from the declared type.
 */
val Fragment.rvBooks: RecyclerView get() = view!!.findViewById(R.id.rvBooks)
