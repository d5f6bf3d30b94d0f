/*
 * Implements the platform module for Google Play by forwarding product queries, purchases, order
 * retrieval and subscription queries to a GooglePayManager built from the application context.
 * Platform login is not offered, so loginWithPlatform reports failure whenever it is given a
 * callback. Callers pass the platform-neutral SkuDetails type, but purchases need the subclass
 * from this package.
 */
package link.enjoy.global.google;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import link.enjoy.global.base.BuyProductListenerBase;
import link.enjoy.global.base.EnjoyGlobalBase;
import link.enjoy.global.base.GetSkuDetailListenerBase;
import link.enjoy.global.base.LoginCallbackBase;
import link.enjoy.global.base.RetrieveOrderListenerBase;
import link.enjoy.global.base.SubscriptionQueryListenerBase;
import link.enjoy.global.base.util.LogUtil;

public class GlobalGoogle extends EnjoyGlobalBase {

    /**
     * Keeps the application context rather than the activity, so this object does not retain the
     * activity passed to the constructor.
     */
    public Context appContext;

    private GooglePayManager billingHelper;

    public GlobalGoogle(Activity activity, boolean isDebug) {
        super(activity, isDebug);
        this.appContext = activity.getApplicationContext();
        LogUtil.e("GlobalGoogle", "GlobalGoogle initialization");
        billingHelper = new GooglePayManager(activity.getApplicationContext());
    }

    @Override
    public void getSkuDetail(List<String> skuList, final GetSkuDetailListenerBase callback) {
        // The two-argument overload queries with sku type 0; what that value selects is decided by
        // GooglePayManager.
        getSkuDetail(skuList, callback, 0);
    }

    @Override
    public void loginWithPlatform(LoginCallbackBase callback) {
        // Failure is reported with code "9"; a null callback is ignored.
        if (callback != null) {
            callback.onLoginFailed("9", "EnjoyGlobal Google Module NoPlatformLogin.");
        }
    }

    /**
     * 商品购买。
     *
     * @param activity        启动支付的{@link Activity}引用;
     * @param usermark        用户主键;
     * @param skuDetail       商品详情信息;
     * @param outTradeNo      外部订单号;
     * @param attachPayload   附加信息;
     * @param callback        商品下单的回调处理，不能为空;
     */
    @Override
    public void productPay(Activity activity, String usermark,
                           link.enjoy.global.base.SkuDetails skuDetail, String outTradeNo,
                           String attachPayload, BuyProductListenerBase callback) {
        // The null check runs before any billing call, so a null listener never starts a purchase.
        if (callback == null) {
            throw new NullPointerException("BuyProductListenerBase Can not be null!");
        } else {
            // The cast throws ClassCastException unless skuDetail is this package's SkuDetails,
            // such as one built by SkuDetails.forList. The helper takes usermark, then
            // attachPayload, then outTradeNo.
            billingHelper.buy(activity, (SkuDetails) skuDetail,
                    usermark, attachPayload, outTradeNo, callback);
        }
    }

    /**
     * 查询当前用户的购买状态
     * @param callback 查询后的结果
     */
    @Override
    public void queryPurchases(final RetrieveOrderListenerBase callback) {
        billingHelper.retrieveOrder(callback);
    }

    @Override
    public void querySubscription(SubscriptionQueryListenerBase listener) {
        // A null listener skips the query without any error.
        if (listener != null) {
            billingHelper.querySubscriptions(listener);
        }
    }

    @Override
    public void getSkuDetail(List<String> skuList, GetSkuDetailListenerBase callback, int skuType) {
        billingHelper.querySkuDetails(skuList, callback, skuType);
    }

    @Override
    public boolean isSupportSubscription() {
        // Reports that subscriptions are not supported, while querySubscription still forwards to
        // the billing helper.
        return false;
    }
}
