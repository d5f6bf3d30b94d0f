/*
 * Lets the reader unlock a batch of the current book's still-locked chapters at a plan discount.
 * Setup registers observers, shows the balance and asks the view model for plans. When plans
 * arrive, FlutterBridge reports whether the book is unlocked and how many chapters are free. The
 * dialog then collects locked chapters from the current index and builds one option per plan that
 * fits, plus one trailing option. Picking an option updates the cost text and, with the balance,
 * chooses between the charge and unlock buttons; a positive subscription count closes the dialog.
 */
package com.milavel.north.ui.charge

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.north.xstt.R
import com.milavel.north.ui.reader.entity.Chapter
import com.milavel.north.ui.reader.ui.reader.ChargeDialog
import com.milavel.north.ui.reader.ui.reader.ReaderActivity
import com.milavel.north.weight.GradientButton
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.core.FlutterBridge
import com.velvera.base.core.ResultCallback
import com.velvera.base.dialog.DragDialog
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.util.showDialog
import com.velvera.reader.core.User

class BatchDialog : DragDialog(), BaseAdapter.OnItemClickListener, View.OnClickListener {

    companion object {
        /**
         * The arguments are always an empty Bundle, so the dialog reads nothing from them.
         */
        fun newInstance(): BatchDialog = BatchDialog().apply {
            arguments = Bundle()
        }
    }

    private val viewModel: BatchUnlockViewModel by lazy { BatchUnlockViewModel() }

    private val readerActivity by lazy {
        activity as? ReaderActivity
    }

    /**
     * This is null when the host activity is not a ReaderActivity. Lazy means it is resolved once
     * and kept for the dialog's lifetime.
     */
    private val book by lazy {
        readerActivity?.readMode?.book
    }

    /**
     * Filled by loadUnlockableChapters, and the same list is handed to every option built from it.
     */
    private val lockedChapters by lazy {
        arrayListOf<Chapter>()
    }

    private val adapter by lazy {
        BatchUnlockAdapter().apply { setOnItemClickListener(this@BatchDialog) }
    }

    /**
     * Holds the option last passed to showChapterCost. While it is null, updateButtons compares
     * the balance against a price of 0.
     */
    private var selectedChapters: BatchUnlockChapters? = null

    /**
     * Cached so that setBalance refreshes the buttons only when the value actually differs.
     */
    private var balance = 0

    override fun getLayoutRes(): Int {
        return R.layout.dialog_batch_subscribe
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog stays non-cancelable until the options are built at the end of
        // loadUnlockableChapters.
        isCancelable = false
        val currentBook = book
        val chapters = currentBook?.chapters
        // With no book or no chapters, the dialog closes before any observer or click listener is
        // set up.
        if (currentBook == null || chapters.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        requireView().findViewById<GradientButton>(R.id.btCharge).setOnClickListener(this)
        requireView().findViewById<GradientButton>(R.id.btUnlock).setOnClickListener(this)
        viewModel.loading.observe(this, Observer {
            if (it == true) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        viewModel.plan.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.get_subscribe_plan_failed)
                dismissAllowingStateLoss()
            } else {
                // Loading is shown again because the chapter scan finishes asynchronously in a
                // callback, which hides it at the end.
                showLoading()
                loadUnlockableChapters(currentBook.currentChapterIndex, chapters)
            }
        })
        viewModel.subscribed.observe(this, Observer {
            if (it > 0) {
                dismissAllowingStateLoss()
            }
        })
        User.balanceChanged.observe(this, Observer {
            setBalance(User.detailBalance)
        })
        // Shows the current balance right away, without waiting for a balance-change event.
        setBalance(User.detailBalance)
        val rvPrice = requireView().findViewById<RecyclerView>(R.id.rvPrice)
        rvPrice.adapter = adapter
        // Loading the plans starts the whole chain, since the plan observer above triggers the
        // chapter scan.
        viewModel.loadPlan()
    }

    private fun setBalance(balance: Int) {
        requireView().findViewById<TextView>(R.id.tvBalance).text = balance.toString()
        if (this.balance != balance) {
            this.balance = balance
            updateButtons()
        }
    }

    private fun updateButtons() {
        // With a balance of 50 and a finalPrice of 80, the charge button shows. With no selection,
        // the price counts as 0, so unlock shows.
        if (balance >= (selectedChapters?.finalPrice ?: 0)) {
            // 显示解锁
            setGone(requireView().findViewById<GradientButton>(R.id.btCharge))
            setVisible(requireView().findViewById<GradientButton>(R.id.btUnlock))
        } else {
            // 显示充值
            setVisible(requireView().findViewById<GradientButton>(R.id.btCharge))
            setGone(requireView().findViewById<GradientButton>(R.id.btUnlock))
        }
    }

    override fun onClick(v: View?) {
        // Buttons are matched by view identity against fresh lookups in the dialog's own view.
        if (v == requireView().findViewById<GradientButton>(R.id.btCharge)) {
            showDialog(
                ChargeDialog.newInstance(),
                com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            )
        } else if (v == requireView().findViewById<GradientButton>(R.id.btUnlock)) {
            // Subscribes whatever option the adapter currently holds, which may be null if nothing
            // was selected.
            viewModel.subscribeChapters(book?.id, adapter.chapter)
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // A null data list or an out-of-range position is ignored.
        val chapter = adapter.data?.getOrNull(position) ?: return
        adapter.chapter = chapter
        showChapterCost(adapter.chapter)
    }

    private fun showChapterCost(chapter: BatchUnlockChapters?) {
        if (chapter != null) {
            requireView().findViewById<TextView>(R.id.tvChapterCost).text = "-${chapter.finalPrice}"
            // A percent below 100 means a discount, so the undiscounted total is shown next to the
            // final price.
            if (chapter.percent < 100) {
                setVisible(requireView().findViewById<ConstraintLayout>(R.id.chapterCostOld))
                requireView().findViewById<AppCompatTextView>(R.id.tvChapterCostOld).text =
                    chapter.total.toString()
            } else {
                setGone(requireView().findViewById<ConstraintLayout>(R.id.chapterCostOld))
            }
        }
        // This also runs for a null chapter, so clearing the selection re-evaluates the buttons
        // against a price of 0.
        if (selectedChapters != chapter) {
            selectedChapters = chapter
            updateButtons()
        }
    }

    private fun loadUnlockableChapters(fromIndex: Int, chapters: List<Chapter>) {
        FlutterBridge.fetchData(object : ResultCallback {
            override fun onResultCode(unlocked: Boolean, freeCount: Int) {
                // An unlocked book closes the dialog without building any options.
                if (unlocked) {
                    dismissAllowingStateLoss()
                    return
                }
                for (i in fromIndex until chapters.size) {
                    // The free chapters are skipped, so scanning starts at max(fromIndex,
                    // freeCount); e.g. fromIndex 3 and freeCount 5 begin at 5.
                    if (i < freeCount) {
                        continue
                    }
                    chapters.getOrNull(i)?.let {
                        if (!it.isSubscribed) {
                            lockedChapters.add(it)
                        }
                    }
                }
                val lockedCount = lockedChapters.size
                if (lockedCount < 1) {
                    ToastUtils.showShort(R.string.remaining_chapters_unlocked)
                    dismissAllowingStateLoss()
                    return
                }
                // Plans are sorted by ascending num, treating a null num as 0, so options.last()
                // below is the largest batch that fits.
                val plan = viewModel.plan.value?.sortedWith { o1, o2 ->
                    compareValues(o1.num ?: 0, o2.num ?: 0)
                }
                if (plan.isNullOrEmpty()) {
                    dismissAllowingStateLoss()
                    return
                }
                val options = arrayListOf<BatchUnlockChapters>()
                for (item in plan) {
                    val num = item.num ?: 0
                    // With 12 locked chapters and plans of 10 and 20, only the 10-chapter plan
                    // becomes an option. A plan with a null num counts as 0 and always fits.
                    if (lockedCount >= num) {
                        options.add(BatchUnlockChapters(lockedChapters, num, item.discount ?: 100))
                    }
                }
                // With no fitting plan, the trailing option gets no discount (100). Otherwise it
                // reuses the percent of the largest fitting plan; for example, a 10-chapter plan
                // at 90 gives the trailing option 90.
                if (options.isEmpty()) {
                    options.add(BatchUnlockChapters(lockedChapters, -1, 100))
                } else {
                    options.add(BatchUnlockChapters(lockedChapters, -1, options.last().percent))
                }
                adapter.data = options
                // Refreshes the cost and buttons for whatever option the adapter holds after the
                // new data is set.
                showChapterCost(adapter.chapter)
                // Closing by the user is allowed only once options exist, matching the lock set
                // during setup.
                isCancelable = true
                hideLoading()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
