/*
 * A bottom-aligned dialog for the reader that shows an auto-unlock switch and details of the book
 * being read. The switch reads and writes User.autoUnlock directly. Book details are filled in
 * only when the host activity is a ReaderActivity whose readMode has a book.
 */
package com.milavel.north.ui.reader.widget

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.north.xstt.R
import com.milavel.north.ui.reader.ui.reader.ReaderActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.loadCover
import com.velvera.base.util.toTraditional
import com.velvera.reader.core.User

class ReaderMoreDialog : BaseDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_reader_more

    override fun getDialogGravity(): Int = Gravity.BOTTOM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Auto-unlock mode: 3 when enabled, 1 when disabled
        view.findViewById<SwitchCompat>(R.id.swAutoUnlock).isChecked =
            User.autoUnlock == 3
        // Each toggle is saved at once, so no confirm step is needed.
        view.findViewById<SwitchCompat>(R.id.swAutoUnlock).setOnCheckedChangeListener { buttonView, isChecked ->
            User.autoUnlock =
                if (isChecked) 3 else 1
        }
        view.findViewById<LinearLayout>(R.id.btClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        (activity as? ReaderActivity)?.readMode?.book?.also {
            view.findViewById<ImageView>(R.id.ivCover).loadCover(it.cover)
            view.findViewById<TextView>(R.id.tvName).text = it.title.toTraditional()
            // Any finish value other than "1", null included, shows as still being written.
            view.findViewById<TextView>(R.id.tvStatus).setText(if (it.finish == "1") R.string.Finished else R.string.Writing)
            // Joins the author and chapter count with " | ", for example an author and 12
            // chapters. A null or empty part is dropped, so a book with no chapter list shows only
            // the author.
            view.findViewById<TextView>(R.id.tvInfo).text = arrayOf(
                it.author,
                it.chapters?.let { getString(R.string.total_chapters, it.size) }
            ).filter {
                it.isNullOrEmpty().not()
            }.joinToString(" | ")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
