// Stand-in for Google Play billing (com.android.billingclient 3.x), called members only: see BillingStandIn.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
