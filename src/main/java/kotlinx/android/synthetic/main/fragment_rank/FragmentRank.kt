// The views of layout fragment_rank, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.fragment_rank

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.north.xstt.R

/**
 * Each access looks the view up again and throws once the fragment's view is gone.
 */
val Fragment.tvRankTitle: TextView get() = view!!.findViewById(R.id.tvRankTitle)
val Fragment.rvRank: RecyclerView get() = view!!.findViewById(R.id.rvRank)
val Fragment.rvPeriod: RecyclerView get() = view!!.findViewById(R.id.rvPeriod)
val Fragment.buttonFilter: View get() = view!!.findViewById(R.id.buttonFilter)
