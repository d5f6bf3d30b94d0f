// Stand-in for Google Play billing (com.android.billingclient 3.x), called members only: see BillingStandIn.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

/** The store app is not there: the client connects at once and BillingStandIn keeps the purchases. */
public class BillingClient {
    private static final BillingResult OK = new BillingResult(BillingResult.OK, "");
    private static final BillingResult DISCONNECTED = new BillingResult(BillingResult.SERVICE_DISCONNECTED, "Service disconnected");
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Here the client connects at once and reports OK synchronously, unlike the library, which
        // binds to the store service and answers asynchronously.
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    public BillingResult isFeatureSupported(String feature) {
        // The feature name is ignored here; the library can answer FEATURE_NOT_SUPPORTED.
        return ready ? OK : DISCONNECTED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(DISCONNECTED, null);
        } else {
            responseListener.onSkuDetailsResponse(OK, BillingStandIn.skuDetails(params.getSkusList(), params.getSkuType()));
        }
    }

    /** Unpaid (user cancelled) unless a test marked the sku paid; an owned item can't be bought again. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return DISCONNECTED;
        }
        SkuDetails details = params.getSkuDetails();
        if (BillingStandIn.owns(details.getSku())) {
            listener.onPurchasesUpdated(new BillingResult(BillingResult.ITEM_ALREADY_OWNED, "Item is already owned"), null);
            return OK;
        }
        Purchase purchase = BillingStandIn.pay(activity.getPackageName(), details);
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResult.USER_CANCELED, "User canceled"), null);
        } else {
            listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
        }
        return OK;
    }

    /** The owned purchases of the type ("inapp" or "subs"): not yet consumed. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return ready ? new Purchase.PurchasesResult(OK, BillingStandIn.owned(skuType)) : new Purchase.PurchasesResult(DISCONNECTED, null);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(BillingStandIn.consume(params.getPurchaseToken()), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(BillingStandIn.acknowledge(params.getPurchaseToken()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here; in the library, build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
