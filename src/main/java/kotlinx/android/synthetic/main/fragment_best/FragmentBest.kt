// The views of layout fragment_best, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.fragment_best

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.north.xstt.R

/**
 * Each getter runs findViewById again on every call. None is cached, and all need the fragment's
 * view to exist.
 */
val Fragment.viewPager: ViewPager get() = view!!.findViewById(R.id.viewPager)
val Fragment.tabs: TabLayout get() = view!!.findViewById(R.id.tabs)
val Fragment.llSearch: View get() = view!!.findViewById(R.id.llSearch)
val Fragment.ivLanguage: View get() = view!!.findViewById(R.id.ivLanguage)
