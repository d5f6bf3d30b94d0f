/*
 * Loads charge options in two stages. First it loads the plans from NovelModel, then it collects
 * their SKU ids and asks the EnjoyGlobal SDK for their details. The result is posted to skus, or
 * null when either stage yields nothing. Loading is hidden only in the SDK callbacks.
 */
package com.milavel.north.ui.reader.ui.reader

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.ResponseObserver
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.SkuDiscount
import link.enjoy.global.EnjoyGlobal
import link.enjoy.global.GetSkuDetailListener
import link.enjoy.global.base.SkuDetails

class ChargeViewModel : BaseViewModel<NovelModel>(), GetSkuDetailListener {

    /**
     * Holds the plans from the last response and keeps them even when the detail lookup fails. It
     * becomes null after a plan error.
     */
    var skuList: List<SkuDiscount>? = null
        private set

    val skus by lazy { MutableLiveData<List<SkuDetails>>() }

    private fun updateSkus(list: List<SkuDiscount>?) {
        this.skuList = list
        if (list.isNullOrEmpty()) skus.value = null else {
            val skuIds = mutableListOf<String>()
            // Plans with a null sku are skipped, so 3 plans with one null sku give 2 ids.
            list.forEach {
                it.sku?.run {
                    skuIds.add(this)
                }
            }
            fetchSkuDetails(skuIds)
        }
    }

    fun loadSkus() {
        showLoading()
        model.loadChargePlans(object : ResponseObserver<List<SkuDiscount>>() {
            override fun showData(json: List<SkuDiscount>?) {
                updateSkus(json)
            }

            // An error is handled like an empty response: the plans are cleared and skus becomes
            // null.
            override fun showError(ex: Throwable?) {
                updateSkus(null)
            }
        })
    }

    override fun onGetSkuFailed(message: String?) {
        hideLoading()
        skus.value = null
    }

    override fun onGetSkuSuccess(list: MutableList<SkuDetails>?) {
        hideLoading()
        skus.value = list
    }

    override fun createModel(): NovelModel = NovelModel

    /**
     * Passes this object as the listener, so the result arrives through onGetSkuSuccess or
     * onGetSkuFailed.
     */
    private fun fetchSkuDetails(skuList: List<String>) {
        showLoading()
        val enjoySdk = EnjoyGlobal.getInstance()
        enjoySdk.getSkuDetail(skuList, this)
    }

}
