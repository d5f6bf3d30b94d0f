// The views of layout activity_viewed, as the kotlin-android-extensions plugin would give them
package kotlinx.android.synthetic.main.activity_viewed

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.north.xstt.R

/**
 * Same name as the all-category rvBooks; the import decides which one applies.
 */
val Activity.rvBooks: RecyclerView get() = findViewById(R.id.rvBooks)
val Activity.tvRemove: TextView get() = findViewById(R.id.tvRemove)
