/*
 * One subscription record, as handed to SubscriptionQueryListenerBase.
 */
package link.enjoy.global.base;

public interface Subscription {
    String getOrderId();
    long getPurchaseTime();
    String getTxId();
    String getSku();
    boolean isSubValid();
}
