// The views of layout dialog_library_more, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.dialog_library_more

import android.view.View
import androidx.fragment.app.Fragment
import com.north.xstt.R

/**
 * view!! throws whenever the dialog has no view, and this holds for every property here.
 */
val Fragment.buttonSync: View get() = view!!.findViewById(R.id.buttonSync)
val Fragment.buttonViewed: View get() = view!!.findViewById(R.id.buttonViewed)
val Fragment.buttonEdit: View get() = view!!.findViewById(R.id.buttonEdit)
val Fragment.buttonClose: View get() = view!!.findViewById(R.id.buttonClose)
