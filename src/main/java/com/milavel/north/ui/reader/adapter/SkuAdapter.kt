/*
 * A single shared adapter lists subscription products, highlights one selected entry and starts a
 * payment for that entry through EnjoyGlobal when its click listener fires. setData fills the list
 * and fixes the selection, item clicks move the selection and rebind every row, and the buy
 * callbacks clear the in-progress flag. Because it is an object, the list, the selection and the
 * purchase flag are shared by every screen that uses it.
 */
package com.milavel.north.ui.reader.adapter

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.north.xstt.R
import com.milavel.north.ui.reader.ui.reader.ReaderActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.NightMode
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.toTraditional
import com.velvera.base.widget.RoundRectLayout
import com.velvera.reader.core.NovelModel
import com.velvera.reader.core.SubManager
import link.enjoy.global.BuyProductListener
import link.enjoy.global.EnjoyGlobal
import link.enjoy.global.base.Purchase
import link.enjoy.global.base.SkuDetails

object SkuAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>(),
    BaseAdapter.OnItemClickListener,
    View.OnClickListener,
    BuyProductListener {
    /**
     * Blocks a second payment while one is running; success, failure, cancellation or
     * setPurchasing clear it.
     */
    private var isPurchasing = false
    private val data by lazy { arrayListOf<SkuDetails>() }
    private var isDataLoaded = false

    private var selectedPosition = 0

    /**
     * Stroke colour resource for a row: primary colour when selected, otherwise a grey that
     * depends on night mode.
     */
    @ColorRes
    private fun getItemColor(position: Int) =
        if (position == selectedPosition)
            R.color.colorPrimary
        else {
            if (NightMode.isNightMode())
                R.color.color_66FFFFFF
            else
                R.color._EEEEEE
        }

    init {
        setOnItemClickListener(this)
    }

    override fun getItemCount() = data.size

    fun setData(data: List<SkuDetails>?) {
        // A null or empty list keeps the previous items and selection.
        if (data.isNullOrEmpty()) return
        this.data.clear()
        this.data.addAll(data)
        if (!isDataLoaded) {
            // on the first load the second item is preselected when there is one
            isDataLoaded = true
            // With 3 items the selection becomes 1; with 1 item, minOf(1, 0) gives 0.
            selectedPosition = minOf(1, this.data.size - 1)
        } else if (selectedPosition >= this.data.size) {
            // On later loads a shrunk list clamps the selection, e.g. selection 3 with 2 items
            // becomes 1.
            selectedPosition = this.data.size - 1
        }
        propagateDataSetChanged()
    }

    override fun onBuySuccess(purchase: Purchase?) {
        NovelModel.verifyPurchase("2", purchase)
        isPurchasing = false
        ToastUtils.showShort(R.string.subscribe_success)
        SubManager.refreshSubscription()
    }

    override fun onBuyFailed(code: String?, message: String?) {
        isPurchasing = false
        ToastUtils.showShort(R.string.subscribe_failed)
    }

    override fun onClick(v: View?) {
        if (isPurchasing) return
        val skuDetails = data.getOrNull(selectedPosition)
        if (skuDetails != null) {
            val activity = ActivityUtils.getTopActivity()
            // A payment starts only when the top activity is a ReaderActivity; otherwise the click
            // does nothing and the flag stays false.
            if (activity is ReaderActivity) {
                isPurchasing = true
                EnjoyGlobal.getInstance().productPay(activity, skuDetails, this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Night mode is read when a holder is created, so existing holders keep their layout until
        // recreated.
        return if (NightMode.isNightMode())
            parent.createViewHolder(R.layout.reader_item_vip_choice_night, this)
        else
            parent.createViewHolder(R.layout.reader_item_vip_choice, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data.getOrNull(position)
        if (item != null) {
            holder.setItemClickListener()
            val tvDuration = holder.getTextView(R.id.tv_duration)
            tvDuration.text = item.title.toTraditional()
            val tvPrice = holder.getTextView(R.id.tv_price)
            tvPrice.text = item.price
            val roundRect = holder.getView(R.id.round_rect) as RoundRectLayout
            roundRect.strokeColor = getColor(getItemColor(position))
        }
    }

    override fun onItemClick(v: View, position: Int) {
        selectedPosition = position
        // Every row is rebound because the previously selected row must also lose its highlight.
        propagateDataSetChanged()
    }

    override fun onUserCancelled() {
        isPurchasing = false
    }

    fun setPurchasing(purchasing: Boolean) {
        isPurchasing = purchasing
    }
}
