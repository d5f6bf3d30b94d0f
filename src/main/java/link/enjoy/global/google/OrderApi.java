package link.enjoy.global.google;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import link.enjoy.global.base.ApiBase;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

/**
 * The server side of a Google Play order: created before the billing flow, verified with the
 * purchase, then finished once consumed or acknowledged.
 */
class OrderApi extends ApiBase {

    /**
     * Creates the order on the server; the reply's data is the order, with "tx_id" and "sku".
     */
    static void createOrder(Context context, SkuDetails details, String userId, String developerPayload, String serverId, HttpRequestCallBack callBack) {
        // Common params go in first, so the order fields below replace any common entry of the
        // same key.
        Map<String, String> param = getCommonParams(context);
        param.put("sku", details.getSku());
        param.put("sku_type", details.getType());
        // The price in micros, sent as a decimal string: 4.99 in the currency becomes "4990000".
        param.put("price_amount_micros", String.valueOf(details.getPriceAmountMicros()));
        param.put("price_currency_code", details.getPriceCurrencyCode());
        param.put("usermark", userId);
        param.put("payload", developerPayload);
        param.put("server_id", serverId);
        httpRequest.post(context, url(PAY_START), param, callBack);
    }

    /**
     * Has the server verify the purchase; the reply's data is the paid order, with "tx_id".
     */
    static void verifyOrder(Context context, com.android.billingclient.api.Purchase purchase, String txId, HttpRequestCallBack callBack) {
        Map<String, String> param = getCommonParams(context);
        // tx_id is the one from createOrder's reply, tying this purchase to that order.
        param.put("tx_id", txId);
        param.put("sku", purchase.getSku());
        param.put("purchase_token", purchase.getPurchaseToken());
        // original_json and signature are sent as Play returned them, because the signature covers
        // that exact JSON.
        param.put("original_json", purchase.getOriginalJson());
        param.put("signature", purchase.getSignature());
        httpRequest.post(context, url(PAY_END), param, callBack);
    }

    /**
     * Tells the server the order is done; the reply is not awaited.
     */
    static void finishOrder(Context context, com.android.billingclient.api.Purchase purchase, String txId, int flag) {
        Map<String, String> param = getCommonParams(context);
        param.put("tx_id", txId);
        param.put("sku", purchase.getSku());
        param.put("purchase_token", purchase.getPurchaseToken());
        param.put("flag", String.valueOf(flag));
        // An empty callback: a failed finish is neither retried nor reported here.
        httpRequest.post(context, url(PAY_FINISH), param, new HttpRequestCallBack() {
            @Override
            protected void onResponse(JsonObject data) {
            }
        });
    }
}
