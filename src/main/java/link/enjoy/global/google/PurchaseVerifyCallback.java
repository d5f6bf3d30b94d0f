/*
 * Continues a new buy after the backend has verified the purchase. The sku's cached type picks
 * acknowledge for "subs" and consume otherwise, both with finish false, so the result goes to the
 * buy listener.
 */
package link.enjoy.global.google;

import com.google.gson.JsonObject;

import java.util.Collections;

import link.enjoy.global.base.util.net.HttpRequestCallBack;

class PurchaseVerifyCallback extends HttpRequestCallBack {

    final GooglePayManager manager;
    final com.android.billingclient.api.Purchase purchase;

    PurchaseVerifyCallback(GooglePayManager manager, com.android.billingclient.api.Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    /**
     * A failed verification ends the buy and passes the backend's code and message on.
     */
    @Override
    protected void onError(String errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        manager.isBuying = false;
        if (manager.buyListener != null) {
            manager.buyListener.onBuyFailed(errorCode, errorMsg);
        }
    }

    @Override
    protected void onResponse(JsonObject order) {
        if (GooglePayManager.skuTypes.containsKey(purchase.getSku())) {
            if ("subs".equals(GooglePayManager.skuTypes.get(purchase.getSku()))) {
                manager.acknowledgePurchase(purchase, order, false);
            } else {
                manager.consumePurchase(purchase, order, false);
            }
        } else {
            // The type is not cached yet: the sku is queried as type 2, a "subs" query, and
            // SkuTypeCallback makes the choice.
            manager.querySkuDetails(Collections.singletonList(purchase.getSku()), new SkuTypeCallback(this, order), 2);
        }
    }
}
