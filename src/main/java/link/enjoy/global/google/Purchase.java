/*
 * Wraps a billing library purchase so it also satisfies the platform-neutral Purchase interface.
 * It adds usermark, transaction id and payload fields, which are set after construction. Both
 * constructors rebuild the purchase from its original JSON and signature.
 */
package link.enjoy.global.google;

import androidx.annotation.Nullable;

import org.json.JSONException;

public class Purchase extends com.android.billingclient.api.Purchase implements link.enjoy.global.base.Purchase {

    private String usermark;
    private String txId;
    private String developerPayload;

    public Purchase(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
    }

    public Purchase(com.android.billingclient.api.Purchase source) throws JSONException {
        // Copies only the JSON and signature, so any state on the source object beyond those two
        // is not carried over.
        this(source.getOriginalJson(), source.getSignature());
    }

    @Nullable
    @Override
    public String getDeveloperPayload() {
        // Returns the value given to setPayload, not anything read from the purchase JSON; it is
        // null until setPayload is called.
        return developerPayload;
    }

    @Override
    public String getTxId() {
        return txId;
    }

    @Override
    public String getUsermark() {
        return usermark;
    }

    public void setUsermark(String usermark) {
        this.usermark = usermark;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public void setPayload(String payload) {
        this.developerPayload = payload;
    }

    @Override
    public String toString() {
        // Appends usermark and TxId after the original JSON, separated by commas; the result is
        // not itself valid JSON.
        return super.getOriginalJson() + ","
                + "{usermark:" + usermark + "},"
                + "{TxId:" + txId + "}";
    }
}
