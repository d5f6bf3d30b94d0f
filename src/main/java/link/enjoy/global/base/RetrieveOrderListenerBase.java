/*
 * Receives a recovered order's purchase, or a code and message on error.
 */
package link.enjoy.global.base;

public interface RetrieveOrderListenerBase {
    /**
     * 补单成功
     */
    void onOrderRetrieve(Purchase purchase);

    void onRetrieveError(String code,String message);
}
