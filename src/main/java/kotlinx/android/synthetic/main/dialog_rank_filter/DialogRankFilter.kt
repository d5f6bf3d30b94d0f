// The views of layout dialog_rank_filter, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.dialog_rank_filter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.north.xstt.R

/**
 * Returns the ConstraintLayout with id maxHeight. Like every getter here, it throws through view!!
 * before the fragment's view exists or after it is destroyed.
 */
val Fragment.maxHeight: ConstraintLayout get() = view!!.findViewById(R.id.maxHeight)
val Fragment.rvFilterGender: RecyclerView get() = view!!.findViewById(R.id.rvFilterGender)
val Fragment.rvFilterGenre: RecyclerView get() = view!!.findViewById(R.id.rvFilterGenre)
/**
 * Typed as TextView, so its text can be read or set as well.
 */
val Fragment.tvSubmit: TextView get() = view!!.findViewById(R.id.tvSubmit)
