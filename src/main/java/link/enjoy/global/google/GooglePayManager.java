/*
 * Drives in-app purchases through the Play Billing client in step with a backend order service.
 * buy checks owned purchases of the same sku through queryPurchases, creates and saves a backend
 * order, then launches the billing flow. The result reaches onPurchasesUpdated, which verifies the
 * order with the backend and leaves consume or acknowledge to PurchaseVerifyCallback.
 * handlePurchaseResult then drops the stored order, finishes it on the backend and reports to the
 * buy or retrieve listener. Entry points first pass through ensureConnected and re-run themselves
 * once connected, and isBuying, both listeners and the static sku-type cache are shared with the
 * callback classes.
 */
package link.enjoy.global.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import link.enjoy.global.base.BuyProductListenerBase;
import link.enjoy.global.base.ErrorState;
import link.enjoy.global.base.GetSkuDetailListenerBase;
import link.enjoy.global.base.RetrieveOrderListenerBase;
import link.enjoy.global.base.Subscription;
import link.enjoy.global.base.SubscriptionQueryListenerBase;
import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

import org.json.JSONException;

class GooglePayManager implements PurchasesUpdatedListener {
    /**
     * Cache of sku to product type, filled by querySkuDetails from the returned details. The
     * verify callbacks read it to choose acknowledge for "subs" and consume otherwise, and query
     * Play only for a sku that is missing. Writes synchronize on the map because it is static and
     * filled from async billing callbacks.
     */
    static final Map<String, String> skuTypes = new TreeMap<>();

    /**
     * Set when buy starts a new purchase and cleared when its result is handled or fails; while it
     * is true, queryPurchases does not clear OrderStorage on an empty purchase list.
     */
    boolean isBuying;
    private Context context;
    /**
     * Replaced on each buy; results of consume or acknowledge go here when finish is false, while
     * retrieveOrderListener below gets them when finish is true.
     */
    BuyProductListenerBase buyListener;
    private BillingClient billingClient;
    RetrieveOrderListenerBase retrieveOrderListener;
    /**
     * Kept from the last buy so queryPurchases can recreate a backend order for an owned purchase
     * that has no stored order.
     */
    private String developerPayload;
    private String userId;
    private String serverId;

    /**
     * Registers this object as the purchase listener and starts connecting at once.
     * enablePendingPurchases is called because the billing library will not build a client without
     * it. The connection result is only logged, so callers still go through ensureConnected.
     */
    GooglePayManager(Context context) {
        this.context = context;
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        connectBillingClient();
    }

    /**
     * Receives the outcome of launchBillingFlow. On code 0 (OK), each purchase in state 1
     * (PURCHASED) is matched to the order that buy saved under its sku and verified with the
     * backend using that order's tx_id, and PurchaseVerifyCallback continues from there. Purchases
     * in other states, such as pending, are not touched here. Code 1 (user cancelled) and every
     * other code end the buy and go to the buy listener.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable final List<com.android.billingclient.api.Purchase> list) {
        if (billingResult.getResponseCode() == 0) {
            for (int index = 0; index < list.size(); index++) {
                com.android.billingclient.api.Purchase purchase = list.get(index);
                if (purchase.getPurchaseState() == 1) {
                    JsonObject order = OrderStorage.loadOrder(context, purchase.getSku());
                    if (order != null) {
                        OrderInfo orderInfo = OrderInfo.byJsonObject(order);
                        OrderApi.verifyOrder(context, purchase, orderInfo.getTx_id(), new PurchaseVerifyCallback(this, purchase));
                    } else {
                        isBuying = false;
                        if (buyListener != null) {
                            buyListener.onBuyFailed(ErrorState.ORDER_INFO_GONE_CODE, ErrorState.ORDER_INFO_GONE_MESSAGE);
                        }
                    }
                }
            }
        } else if (billingResult.getResponseCode() == 1) {
            if (buyListener != null) {
                buyListener.onUserCancelled();
            }
            if (isBuying) {
                isBuying = false;
            }
        } else {
            // Any other code is logged and forwarded with its number as the error code.
            if (isBuying) {
                isBuying = false;
            }
            LogUtil.e("GooglePay", billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")");
            if (buyListener != null) {
                buyListener.onBuyFailed(String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Starts a connection whose outcome is only logged. It is used by the constructor and to
     * reconnect after the service disconnects, and it does nothing when the client is already
     * ready.
     */
    private void connectBillingClient() {
        ensureConnected(new ConnectCallback() {
            @Override
            public void fail(BillingResult billingResult) {
                LogUtil.e("GooglePay", "billingClient Connection Failed . errorCode:" + billingResult.getResponseCode() + ":::errorMsg:" + billingResult.getDebugMessage());
            }

            @Override
            public void success(BillingResult billingResult) {
                LogUtil.e("GooglePay", "billingResult Connection success");
            }
        });
    }

    /**
     * Consumes a one-time purchase by its token. Success and failure of the async call both go to
     * handlePurchaseResult with the same order and finish flag, where finish false reports to the
     * buy listener and true to the retrieve listener.
     */
    final void consumePurchase(final com.android.billingclient.api.Purchase purchase, final JsonObject order, final boolean finish) {
        String txId = "";
        if (order.has("tx_id")) {
            txId = order.get("tx_id").getAsString();
        }
        //如果是消耗购买方式
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams consumeParams = builder.build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                handlePurchaseResult(purchase, order, finish, billingResult);
            }
        });
    }

    /**
     * Checks the in-app purchases the client reports as owned and tells the callback whether one
     * blocks a new buy. onPurchase(purchase) means a purchase of the sku is being recovered;
     * onPurchase(null) lets buy go ahead. With skuDetails null, as from retrieveOrder, every owned
     * purchase is checked and those with a stored order are verified; with a sku given, only
     * purchases of that sku are looked at.
     */
    private void queryPurchases(final SkuDetails skuDetails, final PurchaseCallback callback) {
        com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        if (purchasesResult.getResponseCode() == 0) {
            List<com.android.billingclient.api.Purchase> queryPurchases = purchasesResult.getPurchasesList();
            // No owned purchases: stored orders are cleared unless a buy is in progress, and the
            // caller may proceed.
            if (queryPurchases == null || queryPurchases.isEmpty()) {
                LogUtil.i("GooglePay", "queryPurchases for each purchasesList : empty");
                if (!isBuying) {
                    OrderStorage.clearPrefs(context, true);
                }
                if (callback != null) {
                    callback.onPurchase(null);
                }
                return;
            }
            LogUtil.i("GooglePay", "queryPurchases for each purchasesList :" + queryPurchases);
            // Stays true only when the sku filter skipped every purchase. Example: owned purchases
            // of skus A and B while buying C skip both, so the callback gets null and buy starts a
            // new purchase of C.
            boolean canceledAll = true;
            for (int i = 0; i < queryPurchases.size(); i++) {
                final com.android.billingclient.api.Purchase purchase = queryPurchases.get(i);
                if (skuDetails != null && !purchase.getSku().equals(skuDetails.getSku())) {
                    continue;
                }
                LogUtil.i("GooglePay", "queryPurchases for purchase :" + purchase.getSku());
                if (purchase.getPurchaseState() == 1) {
                    LogUtil.i("GooglePay", "queryPurchases for purchase :" + purchase.getSku() + " checking");
                    final JsonObject json = OrderStorage.loadOrder(context, purchase.getSku());
                    // With a stored order, RetrieveVerifyCallback verifies it, consumes or
                    // acknowledges it on success and hands the purchase to the callback; with
                    // neither a retrieve listener nor a callback nothing is done.
                    if (json != null) {
                        if (retrieveOrderListener == null && callback == null) {
                            LogUtil.i("GooglePay", "queryPurchases for retrieveOrderListener: is null");
                            if (callback != null) {
                                callback.onPurchase(purchase);
                            }
                        } else {
                            OrderInfo orderInfo = OrderInfo.byJsonObject(json);
                            OrderApi.verifyOrder(context, purchase, orderInfo.getTx_id(), new RetrieveVerifyCallback(this, purchase, callback));
                        }
                    } else if (skuDetails != null && skuDetails.getSku().equals(purchase.getSku())) {
                        OrderApi.createOrder(context, skuDetails, userId, developerPayload, serverId, new HttpRequestCallBack() {
                            @Override
                            protected void onError(String errorCode, String errorMsg) {
                                super.onError(errorCode, errorMsg);
                                if (callback != null) {
                                    callback.onPurchase(purchase);
                                }
                            }

                            @Override
                            protected void onResponse(JsonObject response) {
                                OrderStorage.saveOrder(context, response);
                                if (callback != null) {
                                    callback.onPurchase(purchase);
                                }
                            }
                        });
                    }
                } else {
                    // A purchase in any state other than 1, for example pending, does not block:
                    // the callback is told null.
                    LogUtil.i("GooglePay", "queryPurchases for purchase stat error:" + purchase.getSku() + " " + purchase.getPurchaseState());
                    if (callback != null) {
                        callback.onPurchase(null);
                    }
                }
                canceledAll = false;
            }
            if (canceledAll && callback != null) {
                callback.onPurchase(null);
            }
        } else {
            if (callback != null) {
                callback.onPurchase(null);
            }
        }
    }

    /**
     * Returns true when the client is ready, so the caller continues at once. Otherwise it starts
     * a connection and returns false; the caller must then return and rely on connectCallback. The
     * public entry points re-invoke themselves from success and find the client ready.
     */
    private boolean ensureConnected(final ConnectCallback connectCallback) {
        if (billingClient.isReady()) {
            return true;
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    connectBillingClient();
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult result) {
                    if (result.getResponseCode() == 0) {
                        LogUtil.e("GooglePay", "billingResult Connection success");
                        connectCallback.success(result);
                    } else {
                        connectCallback.fail(result);
                    }
                }
            });
            return false;
        }
    }

    /**
     * Starts a purchase of details. If the client is not ready, buy returns and runs again once
     * connected, or the listener gets BILLING_NOT_SUPPORTED. The listener and order fields are
     * stored on the manager because the billing result arrives later in onPurchasesUpdated and the
     * callback classes read them there.
     */
    protected void buy(final Activity activity, final SkuDetails details, final String developerPayload, final String userId, final String serverId, final BuyProductListenerBase buyListener) {
        if (!ensureConnected(new ConnectCallback() {
            @Override
            public void success(BillingResult billingResult) {
                buy(activity, details, developerPayload, userId, serverId, buyListener);
            }

            @Override
            public void fail(BillingResult billingResult) {
                buyListener.onBuyFailed(ErrorState.BILLING_NOT_SUPPORTED_CODE, String.format("GooglePay Failed. ErrorMsg:%s", ErrorState.BILLING_NOT_SUPPORTED_MESSAGE));
            }
        })) {
            return;
        }
        this.buyListener = buyListener;
        this.developerPayload = developerPayload;
        this.userId = userId;
        this.serverId = serverId;
        // 0:检查是否有未发货订单, 有则尝试重试发货流程
        // 判断OrderStorage里面是否有对象, 有的话执行后续, 没有则继续
        LogUtil.i("GooglePay", "start queryPurchases");
        queryPurchases(details, new PurchaseCallback() {
            @Override
            public void onPurchase(com.android.billingclient.api.Purchase purchase) {
                if (purchase != null) {
                    return;
                }
                isBuying = true;
                // 1:与google本地组件通讯，检查google play支付组件的支持情况，InApp Item与VR支持。
                BillingResult billingResult = billingClient.isFeatureSupported("inAppItemsOnVr");
                // Play's in-app-items-on-VR support must return 0, or the buy fails with that
                // code.
                if (billingResult.getResponseCode() == 0) {
                    // 2:通知后台，在后台生成订单，并且挂起订单。返回后台生成的订单信息
                    OrderApi.createOrder(activity, details, userId, developerPayload, serverId, new HttpRequestCallBack() {
                        @Override
                        protected void onError(String errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            if (GooglePayManager.this.buyListener != null) {
                                GooglePayManager.this.buyListener.onBuyFailed(errorCode, errorMsg);
                            }
                        }

                        @Override
                        protected void onResponse(JsonObject response) {
                            // Saved before the billing flow so that onPurchasesUpdated finds the
                            // order by sku; otherwise the result would be reported as
                            // ORDER_INFO_GONE.
                            OrderStorage.saveOrder(activity, response);
                            // 3:向google play发起留着，开启支付界面
                            if (billingClient.isReady()) {
                                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                builder.setSkuDetails(details);
                                //flowParams的build作用是返回对应的实例对象以供调用
                                BillingFlowParams flowParams = builder.build();
                                billingClient.launchBillingFlow(activity, flowParams);
                            } else {
                                if (GooglePayManager.this.buyListener != null) {
                                    GooglePayManager.this.buyListener.onBuyFailed(ErrorState.BILLING_NOT_SUPPORTED_CODE, "GooglePay Failed. BillingClient Is Not Ready");
                                }
                            }
                        }
                    });
                } else {//不支持
                    if (GooglePayManager.this.buyListener != null) {
                        GooglePayManager.this.buyListener.onBuyFailed(String.valueOf(billingResult.getResponseCode()), "GooglePay Failed. " + billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * Acknowledges without consuming, the path taken for subscriptions. Only a purchase in state 1
     * that is not yet acknowledged is sent. In any other case nothing follows: no finishOrder call
     * and no listener call. The async result goes to handlePurchaseResult, as in consumePurchase.
     */
    void acknowledgePurchase(final com.android.billingclient.api.Purchase purchase, final JsonObject order, final boolean finish) {
        String txId = "";
        if (order.has("tx_id")) {
            txId = order.get("tx_id").getAsString();
        }
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    handlePurchaseResult(purchase, order, finish, billingResult);
                }
            });
        }
    }

    /**
     * Common end of consume and acknowledge; isBuying is cleared whatever the outcome. On code 0
     * the stored order is removed and finished on the backend. A Purchase carrying the order's
     * usermark, payload and tx_id then goes to the buy listener when finish is false, or to the
     * retrieve listener when it is true. On failure only a buy is reported, and a retrieval is
     * just logged.
     */
    private void handlePurchaseResult(com.android.billingclient.api.Purchase purchase, JsonObject order, boolean finish, BillingResult billingResult) {
        if (isBuying) {
            isBuying = false;
        }
        if (billingResult.getResponseCode() == 0) {
            //4:Google play服务器反馈支付情况,开始通知后台支付完成
            JsonObject json = OrderStorage.loadOrder(context, purchase.getSku());
            // If the stored order is already gone, finishOrder is skipped, but listeners are still
            // told, using the order passed in.
            if (json != null) {
                OrderStorage.removeOrder(context, purchase.getSku());
                OrderInfo orderinfo = OrderInfo.byJsonObject(json);
                OrderApi.finishOrder(context, purchase, orderinfo.getTx_id(), 0);
            }
            //7:随后，通知Buy的当前回调者，整个完整流程结束，支付接口回传信息给调用者
            try {
                Purchase result = new Purchase(purchase);
                if (order.has("usermark")) {
                    result.setUsermark(order.get("usermark").getAsString());
                }
                if (order.has("payload")) {
                    result.setPayload(order.get("payload").getAsString());
                }
                result.setTxId(order.get("tx_id").getAsString());
                if (!finish && buyListener != null) {
                    buyListener.onBuySuccess(result);
                } else if (finish && retrieveOrderListener != null) {
                    retrieveOrderListener.onOrderRetrieve(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (!finish && buyListener != null) {
                    buyListener.onBuyFailed("-3", e.getLocalizedMessage());
                }
            }
        } else {
            LogUtil.e("GooglePay", "consumeFail:" + billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")");
            if (!finish && buyListener != null) {
                buyListener.onBuyFailed(String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Fetches product details for skuList. skuType 2 queries "subs", and any other value, such as
     * 0 or 1, queries "inapp". Each returned sku's type is cached in skuTypes before the listener
     * is called, so later handling picks acknowledge or consume without a new query. Like buy, it
     * re-runs itself after connecting.
     */
    protected void querySkuDetails(final List<String> skuList, final GetSkuDetailListenerBase getSkuDetailListener, final int skuType) {
        if (!ensureConnected(new ConnectCallback() {
            @Override
            public void success(BillingResult billingResult) {
                querySkuDetails(skuList, getSkuDetailListener, skuType);
            }

            @Override
            public void fail(BillingResult billingResult) {
                if (getSkuDetailListener != null) {
                    getSkuDetailListener.onGetSkuFailed(String.format("GooglePay Failed. ErrorCode:%s. ErrorMsg:%s", ErrorState.BILLING_NOT_SUPPORTED_CODE, ErrorState.BILLING_NOT_SUPPORTED_MESSAGE));
                }
            }
        })) {
            return;
        }
        //首先，将所有商品ID注入到一个集合当中
        String productType = skuType != 2 ? "inapp" : "subs";

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(productType);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> skuDetailList) {
                if (billingResult.getResponseCode() == 0) {
                    try {
                        List<link.enjoy.global.base.SkuDetails> skuDetails = SkuDetails.forList(skuDetailList);
                        synchronized (skuTypes) {
                            for (link.enjoy.global.base.SkuDetails skuDetail : skuDetails) {
                                skuTypes.put(skuDetail.getSku(), skuDetail.getType());
                            }
                        }
                        if (getSkuDetailListener != null) {
                            getSkuDetailListener.onGetSkuSuccess(skuDetails);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getSkuDetailListener != null) {
                            getSkuDetailListener.onGetSkuFailed(e.getLocalizedMessage());
                        }
                    }
                } else {
                    if (getSkuDetailListener != null) {
                        getSkuDetailListener.onGetSkuFailed(String.format("GooglePay Get Sku Detail Failed. ErrorCode:%s. ErrorMsg:%s", String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage()));
                    }
                }
            }
        });
    }

    /**
     * Recovers owned in-app purchases outside a buy. The listener is stored for
     * handlePurchaseResult, which uses it when finish is true, and for the retrieve callbacks.
     * queryPurchases then runs with no sku filter and no callback, so only purchases with a stored
     * order are verified, and with a null listener none are.
     */
    protected void retrieveOrder(final RetrieveOrderListenerBase listener) {
        if (!ensureConnected(new ConnectCallback() {
            @Override
            public void fail(BillingResult billingResult) {
                if (listener != null) {
                    listener.onRetrieveError(ErrorState.BILLING_NOT_SUPPORTED_CODE, String.format("GooglePay Failed. ErrorMsg:%s", ErrorState.BILLING_NOT_SUPPORTED_MESSAGE));
                }
            }

            @Override
            public void success(BillingResult billingResult) {
                retrieveOrder(listener);
            }
        })) {
            return;
        }
        this.retrieveOrderListener = listener;
        queryPurchases(null, null);
    }

    /**
     * Lists owned subscriptions after connecting, using the synchronous queryPurchases("subs").
     * Each purchase is wrapped in a Subscription whose tx id is the developer payload and which
     * always reports itself valid. A null or empty list yields an empty result, and a failed query
     * goes to onQueryError.
     */
    protected void querySubscriptions(final SubscriptionQueryListenerBase listener) {
        if (!ensureConnected(new ConnectCallback() {
            @Override
            public void fail(BillingResult billingResult) {
                if (listener != null) {
                    listener.onQueryError(ErrorState.BILLING_NOT_SUPPORTED_CODE, String.format("GooglePay Failed. ErrorMsg:%s", ErrorState.BILLING_NOT_SUPPORTED_MESSAGE));
                }
            }

            @Override
            public void success(BillingResult billingResult) {
                querySubscriptions(listener);
            }

        })) {
            return;
        }
        com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("subs");
        if (purchasesResult.getResponseCode() == 0) {
            List<com.android.billingclient.api.Purchase> queryPurchases = purchasesResult.getPurchasesList();
            if (queryPurchases == null || queryPurchases.isEmpty()) {
                listener.onSubscriptionQuery(Collections.emptyList());
                return;
            }
            List<Subscription> result = new ArrayList<>();
            for (final com.android.billingclient.api.Purchase purchase : queryPurchases) {
                result.add(new Subscription() {
                    @Override
                    public String getOrderId() {
                        return purchase.getOrderId();
                    }

                    @Override
                    public long getPurchaseTime() {
                        return purchase.getPurchaseTime();
                    }

                    @Override
                    public String getSku() {
                        return purchase.getSku();
                    }

                    @Override
                    public String getTxId() {
                        return purchase.getDeveloperPayload();
                    }

                    @Override
                    public String toString() {
                        return "txId:" + purchase.getDeveloperPayload() + " sku:" + purchase.getSku() + " orderId:" + purchase.getOrderId() + " isSubValid:" + isSubValid() + "(Auto)";
                    }

                    @Override
                    public boolean isSubValid() {
                        return true;
                    }
                });
            }
            listener.onSubscriptionQuery(result);
        } else {
            LogUtil.e("GooglePay", "billingClient Connection Failed . errorCode:" + purchasesResult.getResponseCode() + ":::errorMsg:" + purchasesResult.getBillingResult().getDebugMessage());
            listener.onQueryError("code:" + purchasesResult.getResponseCode(), "error msg:(" + purchasesResult.getBillingResult().getDebugMessage() + ")");
        }
    }
}
