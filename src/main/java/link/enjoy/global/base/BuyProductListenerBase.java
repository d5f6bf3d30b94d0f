/*
 * Reports a purchase outcome: the purchase, a failure code and message, or cancellation.
 */
package link.enjoy.global.base;

public interface BuyProductListenerBase {
    void onBuySuccess(Purchase purchase);
    void onBuyFailed(String code, String message);
    void onUserCancelled();
}
