/*
 * Reports the result of a billing client connection attempt, with separate success and failure
 * paths.
 */
package link.enjoy.global.google;

import com.android.billingclient.api.BillingResult;

public interface ConnectCallback {
    void success(BillingResult result);
    void fail(BillingResult result);
}
