// The views of layout dialog_restore, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.dialog_restore

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.north.xstt.R

/**
 * Fails with a NullPointerException while the fragment has no view.
 */
val Fragment.tvContent: TextView get() = view!!.findViewById(R.id.tvContent)
val Fragment.button: View get() = view!!.findViewById(R.id.button)
