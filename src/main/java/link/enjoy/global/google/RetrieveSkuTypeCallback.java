/*
 * Finishes RetrieveVerifyCallback's work when the sku's type was not cached. The sku counts as a
 * subscription if any returned detail has type "subs", and the parent's finish rule and callback
 * are kept.
 */
package link.enjoy.global.google;

import com.google.gson.JsonObject;

import java.util.List;

import link.enjoy.global.base.GetSkuDetailListenerBase;

class RetrieveSkuTypeCallback implements GetSkuDetailListenerBase {

    final JsonObject order;
    final RetrieveVerifyCallback parent;

    RetrieveSkuTypeCallback(RetrieveVerifyCallback parent, JsonObject order) {
        this.parent = parent;
        this.order = order;
    }

    /**
     * A failed lookup goes to the retrieve listener as code "90". The callback still receives the
     * purchase, so a waiting buy starts no new purchase.
     */
    @Override
    public void onGetSkuFailed(String errorMsg) {
        if (parent.manager.retrieveOrderListener != null) {
            parent.manager.retrieveOrderListener.onRetrieveError("90", errorMsg);
        }
        if (parent.callback != null) {
            parent.callback.onPurchase(parent.purchase);
        }
    }

    @Override
    public void onGetSkuSuccess(List<link.enjoy.global.base.SkuDetails> skuDetailsList) {
        boolean isSub = false;
        for (link.enjoy.global.base.SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getType().equals("subs")) {
                isSub = true;
                break;
            }
        }
        // Both branches call the parent's callback right after starting the async step, before its
        // result is known.
        if (isSub) {
            parent.manager.acknowledgePurchase(parent.purchase, order, parent.callback == null);
            if (parent.callback != null) {
                parent.callback.onPurchase(parent.purchase);
            }
        } else {
            parent.manager.consumePurchase(parent.purchase, order, parent.callback == null);
            if (parent.callback != null) {
                parent.callback.onPurchase(parent.purchase);
            }
        }
    }
}
