// The views of layout topview_popupwindow, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.topview_popupwindow.view

import android.view.View
import android.widget.TextView
import com.north.xstt.R

/**
 * Searches only below the receiver view, so call it on the inflated topview_popupwindow content.
 */
val View.buttonSelect: TextView get() = findViewById(R.id.buttonSelect)
val View.buttonDelete: TextView get() = findViewById(R.id.buttonDelete)
