/*
 * Accessors for the views of the fragment_me layout, each resolved by findViewById on the
 * fragment's view at every read. view!! throws while the fragment has no view, and a missing id or
 * a view of another class fails too.
 */
package kotlinx.android.synthetic.main.fragment_me

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.milavel.north.ui.me.SettingRowView
import com.north.xstt.R

val Fragment.debugButton: View get() = view!!.findViewById(R.id.debugButton)
val Fragment.tvVersion: TextView get() = view!!.findViewById(R.id.tvVersion)
val Fragment.loginButton: View get() = view!!.findViewById(R.id.loginButton)
val Fragment.buttonCharge: View get() = view!!.findViewById(R.id.buttonCharge)
val Fragment.buttonWallet: View get() = view!!.findViewById(R.id.buttonWallet)
val Fragment.buttonClean: View get() = view!!.findViewById(R.id.buttonClean)
/**
 * SettingRowView is the app's own widget, so the view under this id must be one for the cast to
 * succeed.
 */
val Fragment.buttonNightMode: SettingRowView get() = view!!.findViewById(R.id.buttonNightMode)
val Fragment.buttonLanguage: View get() = view!!.findViewById(R.id.buttonLanguage)
val Fragment.balanceLayout: View get() = view!!.findViewById(R.id.balanceLayout)
val Fragment.tvAccount: TextView get() = view!!.findViewById(R.id.tvAccount)
val Fragment.tvLogin: View get() = view!!.findViewById(R.id.tvLogin)
