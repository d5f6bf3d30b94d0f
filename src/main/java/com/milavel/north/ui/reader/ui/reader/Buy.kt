/*
 * Runs one in-app purchase of a single SKU for a charge dialog and reacts to the billing result.
 * startPay shows the dialog's loading state, hands the SKU and the logged-in user id to
 * EnjoyGlobal, and logs an attempt event. This same object is passed as the listener, so the
 * success, failure and cancel callbacks report back here. The dialog is held only weakly, so
 * dialog updates are skipped once it is gone, while verification, the user refresh and the event
 * logging still run.
 */
package com.milavel.north.ui.reader.ui.reader

import com.appsflyer.AppsFlyerLib
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.north.xstt.R
import com.velvera.base.util.Global
import com.velvera.reader.core.NovelModel
import com.velvera.reader.core.User
import java.lang.ref.WeakReference
import link.enjoy.global.BuyProductListener
import link.enjoy.global.EnjoyGlobal
import link.enjoy.global.base.Purchase
import link.enjoy.global.base.SkuDetails

internal class Buy(dialog: ChargeDialog, private val sku: SkuDetails) :
    BuyProductListener {

    /**
     * The Lazy is the delegate behind dialogRef, so the WeakReference is built on first read and
     * never keeps the dialog alive.
     */
    private val dialogHolder = lazy { WeakReference<ChargeDialog>(dialog) }

    fun startPay() {
        // With no dialog or no attached activity, nothing is shown, paid or logged.
        val dialog = dialogRef.get() ?: return
        val activity = dialog.activity ?: return
        dialog.showLoading()
        EnjoyGlobal.getInstance().productPay(
            activity, sku,
            Global.getLoginUserId(), this
        )

        AppsFlyerLib.getInstance().logEvent(
            Utils.getApp(), "custom_attempt_to_pay", mapOf(
                "af_content" to sku.title,
                "af_content_id" to sku.sku,
                "af_content_type" to sku.type,
                "af_currency" to (sku.priceCurrencyCode),
                "af_price" to (sku.priceAmountMicros / 1000000f),

                )
        )
    }

    override fun onBuyFailed(code: String?, message: String?) {
        dialogRef.get()?.run {
            showSnackbar(R.string.recharge_failed)
            hideLoading()
        }
    }

    override fun onBuySuccess(purchase: Purchase?) {
        // Verification is called before the dialog is touched, so it runs even if the dialog is
        // gone.
        NovelModel.verifyPurchase("", purchase)
        dialogRef.get()?.run {
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
        // The toast needs no dialog, so success is shown even when the reference is cleared.
        ToastUtils.showShort(R.string.recharge_success)
        User.refreshDetail()

        AppsFlyerLib.getInstance().logEvent(
            Utils.getApp(), "af_purchase", mapOf(
                "af_content" to sku.title,
                "af_content_id" to purchase?.sku,
                "af_content_type" to sku.type,
                "af_order_id" to purchase?.orderId,
                "af_currency" to (sku.priceCurrencyCode),
                "af_revenue" to (sku.priceAmountMicros / 1000000f),
                "af_price" to (sku.priceAmountMicros / 1000000f),
            )
        )
    }

    override fun onUserCancelled() {
        dialogRef.get()?.run {
            showSnackbar(R.string.recharge_canceled)
            hideLoading()
        }
    }

    private val dialogRef by dialogHolder
}
