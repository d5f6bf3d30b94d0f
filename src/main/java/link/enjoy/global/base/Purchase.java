/*
 * Read-only view of one purchase, handed to purchase and order-recovery callbacks.
 */
package link.enjoy.global.base;

public interface Purchase {
    String getOrderId();
    long getPurchaseTime();
    String getDeveloperPayload();
    String getTxId();
    String getUsermark();
    String getSku();
    String getSignature();

}
