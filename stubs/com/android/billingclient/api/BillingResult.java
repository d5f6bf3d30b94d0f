// Stand-in for Google Play billing (com.android.billingclient 3.x), called members only: see BillingStandIn.
package com.android.billingclient.api;

/** A response code (0 OK, 1 user cancelled, 7 already owned, 8 not owned, -1 not connected) and its text. */
public final class BillingResult {
    static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8, SERVICE_DISCONNECTED = -1;
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
