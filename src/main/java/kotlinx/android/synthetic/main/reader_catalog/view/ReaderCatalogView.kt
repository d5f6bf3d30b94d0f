/*
 * Accessors for the reader catalog layout, callable on any View. Each read searches that view and
 * its descendants, so call them on the inflated catalog root or an ancestor; otherwise the lookup
 * finds nothing and the non-null type throws.
 */
package kotlinx.android.synthetic.main.reader_catalog.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.north.xstt.R

val View.readerCatalogCover: ImageView get() = findViewById(R.id.readerCatalogCover)
val View.readerCatalogTitle: TextView get() = findViewById(R.id.readerCatalogTitle)
val View.readerCatalogChapterNum: TextView get() = findViewById(R.id.readerCatalogChapterNum)
val View.readerCatalogList: RecyclerView get() = findViewById(R.id.readerCatalogList)
val View.readerCatalogContent: View get() = findViewById(R.id.readerCatalogContent)
val View.readerCatalogMask: View get() = findViewById(R.id.readerCatalogMask)
val View.readerCatalogBg: View get() = findViewById(R.id.readerCatalogBg)
val View.readerCatalogDivider: View get() = findViewById(R.id.readerCatalogDivider)
