/*
 * Tracks the order id of the user's valid subscription and loads store SKU details for the
 * server's subscribe plans. scheduleRefresh either posts SkuRefreshRunnable to the UI thread after
 * a delay, which comes back here with zero, or immediately starts both the subscription query and
 * the plan-to-SKU lookup. The subscription result updates orderId and emits it on orderIdChanged
 * only when it differs; SKU details go straight into SkuAdapter. Failed queries are ignored, so
 * earlier state stays in place.
 */
package com.velvera.reader.core

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ThreadUtils
import com.milavel.north.ui.reader.adapter.SkuAdapter
import com.velvera.base.model.DefaultModel
import com.velvera.base.net.ResponseObserver
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.entity.SubscribePlan
import link.enjoy.global.EnjoyGlobal
import link.enjoy.global.GetSkuDetailListener
import link.enjoy.global.base.SkuDetails
import link.enjoy.global.base.Subscription
import link.enjoy.global.base.SubscriptionQueryListenerBase

object SubManager : BaseViewModel<DefaultModel>() {
    /**
     * The LiveData is only created the first time orderIdChanged is read.
     */
    private val orderIdChangedLazy = lazy { MutableLiveData<String>() }
    val orderIdChanged get() = orderIdChangedLazy.value

    private var orderId: String? = null
    val id get() = orderId

    @JvmStatic
    fun hasOrderId() = !orderId.isNullOrEmpty()

    private fun setOrderId(newOrderId: String?) {
        // Comparing first means repeated identical query results do not re-notify observers;
        // LiveData value assignment must run on the main thread.
        if (orderId != newOrderId) {
            orderId = newOrderId
            orderIdChanged.value = newOrderId
        }
    }

    private fun querySkuDetails(skuList: List<String>) {
        // The SKU ids come from fetchSkuIds; the trailing 2 is passed through as given.
        EnjoyGlobal.getInstance()
            .getSkuDetail(skuList, object : GetSkuDetailListener {
                override fun onGetSkuSuccess(
                    skuDetails: MutableList<SkuDetails>?
                ) {
                    SkuAdapter.setData(skuDetails)
                }

                override fun onGetSkuFailed(message: String?) {

                }
            }, 2)
    }

    private fun fetchSkuIds() {
        NovelModel.instance.loadSubscribePlans(object : ResponseObserver<List<SubscribePlan>>() {
            override fun showData(body: List<SubscribePlan>?) {
                // Plans without a Google id are dropped, and if none remain no SKU query is made.
                val ids = body?.mapNotNull { it.getGoogleId() }
                if (!ids.isNullOrEmpty()) {
                    querySkuDetails(ids)
                }
            }

            override fun showError(e: Throwable?) {

            }
        })
    }

    fun refreshSubscription() {
        EnjoyGlobal.getInstance().querySubscription(object : SubscriptionQueryListenerBase {
            override fun onSubscriptionQuery(list: MutableList<Subscription>?) {
                // The first valid subscription wins; a null list or one with no valid entry clears
                // the order id to null.
                list?.firstOrNull { it.isSubValid }?.let { sub ->
                    setOrderId(sub.orderId)
                } ?: setOrderId(null)
            }

            override fun onQueryError(productId: String?, errorMsg: String?) {

            }
        })
    }

    fun scheduleRefresh(delayTime: Long) {
        // For example, 500 posts the runnable and the real refresh runs 500 ms later; zero or
        // negative refreshes at once.
        if (delayTime > 0L) {
            ThreadUtils.runOnUiThreadDelayed(SkuRefreshRunnable, delayTime)
        } else {
            refreshSubscription()
            fetchSkuIds()
        }
    }

}
