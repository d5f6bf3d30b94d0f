/*
 * Shows the reading history list and lets the user clear all of it or remove selected entries.
 * HistoryManager's LiveData drives the list: onCreate subscribes and then requests the history,
 * and each emission refills the adapter and updates the empty state. Edit mode starts from a long
 * press or the popup's select button and swaps the back and more icons for cancel and the remove
 * button. Cancel or back ends it. Both delete paths ask for confirmation first. Clear-all also
 * empties the adapter at once, while remove-selected only hands the checked entries to
 * HistoryManager.
 */
package com.velvera.reader.collection

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.north.xstt.R
import com.milavel.north.adapter.BookReadAdapter
import com.milavel.north.bean.CatalogChapter
import com.milavel.north.ui.bookshelf.BookshelfAdapter
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.dialog.TwoButtonDialog
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.util.setWindowAlpha
import com.velvera.base.util.showDialog
import com.velvera.base.vm.DefaultViewModel
import com.velvera.reader.entity.BookshelfBook
import com.velvera.reader.entity.HistoryManager
import kotlinx.android.synthetic.main.activity_viewed.*
import kotlinx.android.synthetic.main.topview_popupwindow.view.*

class HistoryActivity: BaseStatefulActivity<DefaultViewModel>(), BookshelfAdapter.BookshelfListener, View.OnClickListener {

    // These title-bar views are looked up in initTitleBar and may be null, so every use goes
    // through null-safe calls or the nullable setGone and setVisible helpers.
    private var backView: View? = null
    private var moreView: View? = null
    private var cancelView: View? = null

    private val adapter: BookReadAdapter by lazy {
        BookReadAdapter(this)
    }

    // Tracks whether edit mode is on, so setEditMode can skip repeated requests for the same
    // state.
    private var editMode = false
    // Holds the most recently shown popup so its button handlers can dismiss it. Each call to
    // showMorePopup replaces it.
    private var popupWindow: PopupWindow? = null

    override fun initTitleBar(root: View) {
        super.initTitleBar(root)
        backView = root.findViewById<View?>(R.id.iv_back)
        moreView = root.findViewById<View?>(com.velvera.novel.R.id.ivMore)
        cancelView = root.findViewById(link.enjoy.global.R.id.tvCancel)
        backView?.setOnClickListener(this)
        moreView?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
    }

    override fun onContentInflated(content: View) {
        super.onContentInflated(content)
        val tvNoData = content.findViewById<View?>(R.id.tv_no_data)
        // The no-data text is only set when the view found is a TextView. Any other view type
        // keeps its layout text.
        if (tvNoData is TextView) {
            tvNoData.setText(R.string.no_viewed)
        }
    }

    override fun getTitleBarLayoutId(): Int {
        return R.layout.activity_viewed_title_bar
    }

    override fun onBackPressed() {
        // While editing, back ends edit mode instead of closing the screen.
        if (editMode) {
            setEditMode(false)
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // One listener serves all four views, so the clicked view is matched by equality. tvRemove
        // comes from the content layout, not the title bar.
        if (v == backView) {
            finish()
        }
        else if (v == moreView) {
            v?.let { showMorePopup(it) }
        }
        else if (v == cancelView) {
            setEditMode(false)
        }
        else if (v == tvRemove) {
            showRemoveSelectedDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewed)
        // Removing the item animator stops rows from animating when check states are rebound.
        rvBooks.itemAnimator = null
        rvBooks.adapter = adapter
        tvRemove.setOnClickListener(this)

        // The observer is bound to this activity's lifecycle and is registered before getHistory
        // is called, so the loaded list reaches it.
        HistoryManager.getHistoryLiveData().observe(this, Observer<List<BookshelfBook>?> {
            adapter.setData(it)
            // Emptiness is judged from the adapter's item count after setData, not from the
            // emitted list.
            showEmpty(adapter.itemCount <= 0)
        })
        HistoryManager.getHistory()
    }

    override fun onItemClick(view: View, item: CatalogChapter?) {
        super.onItemClick(view, item)
    }

    override fun onItemLongClick(view: View, position: Int) {
        // A long press only acts outside edit mode. Edit mode is turned on first because doing so
        // unchecks every item. Toggling the item afterwards keeps the pressed row checked.
        if (!adapter.isEditMode) {
            setEditMode(true)
            adapter.toggleItem(position)
        }
    }

    override fun onSelectionChanged(allChecked: Boolean, countChecked: Int) {
        super.onSelectionChanged(allChecked, countChecked)
        // With 3 rows checked, the button shows the Removes string formatted with 3, uses the
        // primary color and is enabled. With 0 it shows the plain Remove text, dimmed and
        // disabled.
        if (countChecked > 0) {
            tvRemove.text = StringUtils.getString(R.string.Removes, countChecked)
            tvRemove.setTextColor(ColorUtils.getColor(R.color.colorPrimary))
            tvRemove.isEnabled = true
        }
        else {
            tvRemove.text = StringUtils.getString(R.string.Remove)
            tvRemove.setTextColor(ColorUtils.getColor(R.color.text_black_alpha_40))
            tvRemove.isEnabled = false
        }
    }

    override fun onEditModeChanged(isEditMode: Boolean) {
        super.onEditModeChanged(isEditMode)
    }

    fun setEditMode(editMode: Boolean) {
        if (this.editMode != editMode) {
            this.editMode = editMode
            if (editMode) {
                moreView.setGone()
                backView.setGone()
                cancelView.setVisible()
                tvRemove.setVisible()
                adapter.setEditMode(true)
                // Each new edit session starts with nothing selected.
                adapter.setAllChecked(false)
            }
            else {
                moreView.setVisible()
                backView.setVisible()
                cancelView.setGone()
                tvRemove.setGone()
                adapter.setEditMode(false)
            }
        }
    }

    private fun showMorePopup(v: View) {
        val root = LayoutInflater.from(v.context)
                .inflate(R.layout.topview_popupwindow, null, false)

        root.apply {
            // Each popup button runs its action and then closes the popup.
            buttonSelect.setOnClickListener { setEditMode(true); popupWindow?.dismiss() }
            buttonDelete.setOnClickListener { showClearAllDialog(); popupWindow?.dismiss() }
        }
        popupWindow = PopupWindow(root, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow?.setOnDismissListener {
            // Restores full window brightness however the popup closes, whether by a button or a
            // tap outside.
            setWindowAlpha(1.0F)
        }
        // A background drawable together with isOutsideTouchable lets a tap outside dismiss the
        // popup.
        popupWindow?.setBackgroundDrawable(ColorDrawable())
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = true
        popupWindow?.isTouchable = true
        popupWindow?.showAsDropDown(v, 0, 0)
        // Dims the window to half brightness while the popup is showing.
        setWindowAlpha(0.5F)
    }

    private fun showClearAllDialog() {
        val dialog = TwoButtonDialog.newInstance(getString(R.string.ask_remove_viewed), listener = object: TwoButtonDialog.OnButtonClickListener {
            override fun onOkClick(dialog: TwoButtonDialog) {
                dialog.dismissAllowingStateLoss()
                // The list is emptied on screen before the stored history is cleared.
                adapter.setData(null)
                showEmpty(true)
                HistoryManager.clear()
            }

            override fun onCancelClick(dialog: TwoButtonDialog) {
                super.onCancelClick(dialog)
            }
        })
        dialog.showDialog(this)
    }

    private fun showRemoveSelectedDialog() {
        val dialog = TwoButtonDialog.newInstance(getString(R.string.ask_remove_viewed), listener = object: TwoButtonDialog.OnButtonClickListener {
            override fun onOkClick(dialog: TwoButtonDialog) {
                dialog.dismissAllowingStateLoss()
                // Only entries whose isCheck is exactly true are sent, copied into a new
                // ArrayList. If the adapter has no data, null is passed on instead.
                HistoryManager.remove(adapter.data?.filter { it.isCheck == true }?.let { ArrayList(it) })
            }

            override fun onCancelClick(dialog: TwoButtonDialog) {
                super.onCancelClick(dialog)
            }
        })
        dialog.showDialog(this)
    }

}
