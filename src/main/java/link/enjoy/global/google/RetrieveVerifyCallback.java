/*
 * Continues a recovered purchase after backend verification, both for retrieveOrder and for a buy
 * that found an owned purchase of its sku. finish is true only when no PurchaseCallback was given,
 * so a retrieval reports to the retrieve listener while a blocked buy reports to the buy listener.
 */
package link.enjoy.global.google;

import com.google.gson.JsonObject;

import java.util.Collections;

import link.enjoy.global.base.util.net.HttpRequestCallBack;

class RetrieveVerifyCallback extends HttpRequestCallBack {

    final GooglePayManager manager;
    final com.android.billingclient.api.Purchase purchase;
    final PurchaseCallback callback;

    RetrieveVerifyCallback(GooglePayManager manager, com.android.billingclient.api.Purchase purchase, PurchaseCallback callback) {
        this.manager = manager;
        this.purchase = purchase;
        this.callback = callback;
    }

    /**
     * Verification errors go to the retrieve listener, and the callback still gets the purchase,
     * so buy starts no new purchase.
     */
    @Override
    protected void onError(String errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        if (manager.retrieveOrderListener != null) {
            manager.retrieveOrderListener.onRetrieveError(errorCode, errorMsg);
        }
        if (callback != null) {
            callback.onPurchase(purchase);
        }
    }

    @Override
    protected void onResponse(JsonObject order) {
        if (GooglePayManager.skuTypes.containsKey(purchase.getSku())) {
            if ("subs".equals(GooglePayManager.skuTypes.get(purchase.getSku()))) {
                manager.acknowledgePurchase(purchase, order, callback == null);
                // The callback runs as soon as the async acknowledge or consume is started, not
                // after its result.
                if (callback != null) {
                    callback.onPurchase(purchase);
                }
            } else {
                manager.consumePurchase(purchase, order, callback == null);
                if (callback != null) {
                    callback.onPurchase(purchase);
                }
            }
        } else {
            manager.querySkuDetails(Collections.singletonList(purchase.getSku()), new RetrieveSkuTypeCallback(this, order), 2);
        }
    }
}
