/*
 * Finishes PurchaseVerifyCallback's work when the sku's type was not cached, with finish false, so
 * results go to the buy listener.
 */
package link.enjoy.global.google;

import com.google.gson.JsonObject;

import java.util.List;

import link.enjoy.global.base.GetSkuDetailListenerBase;

class SkuTypeCallback implements GetSkuDetailListenerBase {

    final JsonObject order;
    final PurchaseVerifyCallback parent;

    SkuTypeCallback(PurchaseVerifyCallback parent, JsonObject order) {
        this.parent = parent;
        this.order = order;
    }

    @Override
    public void onGetSkuFailed(String errorMsg) {
        // Assumes a buy listener is set; a failed lookup of the sku is code "90", as in EnjoyGlobal.
        parent.manager.buyListener.onBuyFailed("90", errorMsg);
    }

    /**
     * The lookup was a "subs" query, so a returned detail with the purchase's sku marks it as a
     * subscription, and it is acknowledged. No match, including an empty list, leads to
     * consumption.
     */
    @Override
    public void onGetSkuSuccess(List<link.enjoy.global.base.SkuDetails> skuDetailsList) {
        boolean isSub = false;
        for (link.enjoy.global.base.SkuDetails skuDetails : skuDetailsList) {
            if (parent.purchase.getSku().equals(skuDetails.getSku())) {
                isSub = true;
                break;
            }
        }
        if (isSub) {
            parent.manager.acknowledgePurchase(parent.purchase, order, false);
        } else {
            parent.manager.consumePurchase(parent.purchase, order, false);
        }
    }
}
