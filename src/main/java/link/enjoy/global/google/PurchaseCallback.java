/*
 * Package-private listener that receives one billing library purchase.
 */
package link.enjoy.global.google;

interface PurchaseCallback {

    void onPurchase(com.android.billingclient.api.Purchase purchase);

}
