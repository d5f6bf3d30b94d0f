/*
 * Shows the coin balance, a top-up button and the transaction history, loaded a page at a time. On
 * creation it wires the list and the button, shows the balance User already holds, asks User to
 * refresh its details and requests the first page. Later pages are requested when the adapter
 * binds its last row. The page, loading and hasMore fields keep requests one at a time and stop
 * them after an empty page. The balance text is redrawn each time User.balanceChanged emits.
 */
package com.milavel.north.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.north.ui.reader.ui.reader.ChargeDialog
import com.north.xstt.R
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.net.ResponseObserver
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.showDialog
import com.velvera.base.vm.DefaultViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.core.User
import com.velvera.reader.entity.OrderRecord

/**
 * The wallet: the coin balance, a top-up entry and the transaction history, a page at a time as
 * the list is scrolled to its end.
 */
class WalletActivity : BaseTitleBarActivity<DefaultViewModel>() {

    private val adapter = RecordAdapter()
    /**
     * The number of the last page received; 0 before any arrives, so the first request asks for
     * page 1.
     */
    private var page = 0
    /**
     * True while a request is out, so binding the last row again during it sends no second
     * request.
     */
    private var loading = false
    /**
     * Turns false after a null or empty page, and nothing sets it back, so this screen asks for no
     * more history after that.
     */
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.me_wallet))
        setContentView(R.layout.activity_wallet)
        findViewById<RecyclerView>(R.id.rvRecords).adapter = adapter
        findViewById<View>(R.id.buttonCharge).setOnClickListener {
            ChargeDialog.newInstance().showDialog(this)
        }
        // Shows any later balance change; the direct call below fills the text before the first
        // emission.
        User.balanceChanged.observe(this) { showBalance() }
        showBalance()
        User.refreshDetail()
        loadMore()
    }

    private fun showBalance() {
        findViewById<TextView>(R.id.tvBalance).text = getString(R.string.wallet_balance, User.detailBalance)
    }

    // Pages count from 1; an empty page ends the history
    private fun loadMore() {
        if (loading || !hasMore) return
        loading = true
        NovelModel.loadTransactionHistory(page + 1, object : ResponseObserver<List<OrderRecord>>() {
            override fun showData(data: List<OrderRecord>?) {
                loading = false
                // Counted only on success, so a failed page is asked for again by the next
                // trigger.
                page++
                hasMore = !data.isNullOrEmpty()
                data?.let { adapter.add(it) }
                showEmpty()
            }

            override fun showError(e: Throwable?) {
                // Page and hasMore stay as they were, so the next bind of the last row retries the
                // same page.
                loading = false
                showEmpty()
            }
        })
    }

    private fun showEmpty() {
        // Runs after both success and error; the empty text shows only while no record at all has
        // arrived.
        findViewById<View>(R.id.tvEmpty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private inner class RecordAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        private val records = arrayListOf<OrderRecord>()

        fun add(list: List<OrderRecord>) {
            records.addAll(list)
            propagateDataSetChanged()
        }

        override fun getItemCount() = records.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            createViewHolder(parent, R.layout.item_wallet_record, this)

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val record = records[position]
            holder.getTextView(R.id.tvName).text = record.bookName
            // When isBatch is 1 the batch label replaces the chapter name; listOfNotNull drops a
            // null time or name, so a record with only a chapter name shows just that name, and
            // one with both shows them joined by two spaces.
            val what = if (record.isBatch == 1) getString(R.string.wallet_batch) else record.chapterName
            holder.getTextView(R.id.tvTime).text = listOfNotNull(record.addTime, what).joinToString("  ")
            // A null price shows as "-0".
            holder.getTextView(R.id.tvPrice).text = "-${record.price ?: 0}"
            // The last row asks for the next page
            if (position == records.size - 1) loadMore()
        }
    }
}
