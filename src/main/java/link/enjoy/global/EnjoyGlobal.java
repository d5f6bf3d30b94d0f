/*
 * Gives an app one entry point to a store backend for login, account, product lookup and purchase
 * calls. Builder.build runs initialization, which builds the GlobalGoogle backend into a shared
 * static field, registers activity lifecycle callbacks, and then publishes the singleton that
 * getInstance returns. Most instance methods forward to that backend, and login and purchase
 * callbacks are wrapped in pass-through wrappers. SKU lookups fill skuDetailsMap by SKU id.
 * productPay by id reads that cache, or first looks the id up with type 0 and then type 2, before
 * paying through the SkuDetails overload.
 */
package link.enjoy.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.enjoy.global.base.AppUserBean;
import link.enjoy.global.base.ClassUtil;
import link.enjoy.global.base.EnjoyGlobalBase;
import link.enjoy.global.base.InitCallback;
import link.enjoy.global.base.LoginCallbackBase;
import link.enjoy.global.base.Purchase;
import link.enjoy.global.base.SkuDetails;
import link.enjoy.global.base.SubscriptionQueryListenerBase;
import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.google.GlobalGoogle;

public class EnjoyGlobal {

    private static final String TAG = "GlobalGoogle";
    /**
     * Holds the application context rather than the activity, so keeping it in a static field does
     * not pin an activity in memory.
     */
    public static Context appContext;

    /**
     * This is volatile so that the double-checked locking in initialization and the unlocked read
     * in isInit see a fully built instance, along with the backend stored before it.
     */
    private static volatile EnjoyGlobal instance;
    /**
     * It is assigned only inside initialization's locked block, and every forwarding method below
     * reads it.
     */
    private static EnjoyGlobalBase enjoyGlobalBase;
    /**
     * Maps SKU id to details. Both getSkuDetail overloads fill it on success, and productPay with
     * a String sku reads it. A later result for the same id replaces the earlier one, and nothing
     * removes entries.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Throws NullPointerException instead of returning null until a build has found a backend, so
     * callers can test isInit first.
     */
    public static EnjoyGlobal getInstance() {
        if (isInit()) {
            return instance;
        } else {
            throw new NullPointerException("GlobalGoogle not initialized");
        }
    }


    /**
     * Wraps the caller's callback. The tracking module is not in this build, so both results pass
     * straight through to the caller.
     */
    private LoginCallbackBase getLoginCallbackProxy(final LoginCallback loginCallback) {
        return new LoginCallback() {

            @Override
            public void onLoginFailed(String code, String message) {
                loginCallback.onLoginFailed(code, message);
            }

            @Override
            public void onLoginSuccess(AppUserBean appUserBean) {
                loginCallback.onLoginSuccess(appUserBean);
            }
        };
    }


    private static EnjoyGlobal initialization(Activity activityContext, boolean isDebug) {
        // This runs on every build, even when an instance already exists. A later build therefore
        // replaces the stored context.
        appContext = activityContext.getApplicationContext();

        // Double-checked locking: the outer test keeps repeat builds lock-free, and the inner test
        // stops two racing first builds from each creating a backend and registering callbacks
        // twice.
        if (instance == null) {
            synchronized (EnjoyGlobal.class) {
                if (instance == null) {
                    // Google Play is the only store backend in this build.
                    if (ClassUtil.classIsExist("link.enjoy.global.google.GlobalGoogle")) {
                        enjoyGlobalBase = new GlobalGoogle(activityContext, isDebug);
                        // Lifecycle callbacks are registered once, with the backend, and the
                        // instance is published last, so getInstance never meets a null backend.
                        registerActivityLifecycle(activityContext);
                        instance = new EnjoyGlobal();
                    } else {
                        // No backend class was found. The instance stays null, which makes isInit
                        // false and build return null, so later builds try the detection again.
                        instance = null;
                    }
                }
            }
        }
        // Returns null when no backend class was found. Otherwise it returns the one shared
        // instance, even if this call's isDebug differs from the first build's.
        return instance;
    }

    public static boolean isInit() {
        return instance != null;
    }

    private static void registerActivityLifecycle(Activity activity) {
        // The callbacks are registered on the Application, so they fire for every activity of the
        // app, not only the one passed to build; only onActivityResumed does anything.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }


            @Override
            public void onActivityResumed(Activity activity) {
                // The class check comes first, so through short-circuiting
                // FacebookSdk.isInitialized is not called when the Facebook library is missing at
                // runtime. Activation then runs on each resume of any activity, and any exception
                // is printed and dropped so the resume carries on.
                if (ClassUtil.classIsExist("com.facebook.appevents.AppEventsLogger")
                        && FacebookSdk.isInitialized()) {
                    try {
                        AppEventsLogger.activateApp(activity.getApplication());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void changePassword(String email, String oldPassword, String newPassword, ChangePasswordCallback changePasswordCallback) {
        enjoyGlobalBase.changePassword(email, oldPassword, newPassword, changePasswordCallback);
    }

    public void enjoyUserSignUp(String email, String password, SignUpCallback signUpCallback) {
        enjoyGlobalBase.enjoyUserSignUp(email, password, signUpCallback);
    }

    public String getModuleName() {
        return enjoyGlobalBase.getModuleName();
    }

    public void getSkuDetail(List<String> goodsIDList, final GetSkuDetailListener getSkuDetailListener) {
        // The wrapper caches each returned SkuDetails under getSku() before calling the caller's
        // listener, so a productPay by id made from inside onGetSkuSuccess already hits the cache.
        // Failures leave the cache unchanged.
        enjoyGlobalBase.getSkuDetail(goodsIDList, new GetSkuDetailListener() {
            @Override
            public void onGetSkuFailed(String message) {
                getSkuDetailListener.onGetSkuFailed(message);
            }

            @Override
            public void onGetSkuSuccess(List<SkuDetails> skuDetails) {
                for (SkuDetails details : skuDetails) {
                    skuDetailsMap.put(details.getSku(), details);
                }
                getSkuDetailListener.onGetSkuSuccess(skuDetails);
            }
        });

    }

    public List<String> getSupportedLogin() {
        return enjoyGlobalBase.getSupportedLogin();
    }

    public String getSupportedLoginJson() {
        return enjoyGlobalBase.getSupportedLoginJson();
    }

    public boolean isDebug() {
        return enjoyGlobalBase.isDebug();
    }

    public boolean isSupportSubscription() {
        return enjoyGlobalBase.isSupportSubscription();
    }

    public void loginWithAnonymous(LoginCallback loginCallback) {
        enjoyGlobalBase.loginWithAnonymous(getLoginCallbackProxy(loginCallback));
    }

    public void loginWithEnjoy(String email, String password, LoginCallback loginCallback) {
        enjoyGlobalBase.loginWithEnjoy(email, password, getLoginCallbackProxy(loginCallback));
    }

    public void loginWithFacebook(Activity activity, LoginCallback loginCallback) {
        // Unlike the other login methods, a synchronous exception from the backend is caught here,
        // printed and swallowed. This method never calls loginCallback itself, so the caller hears
        // of such a failure only if the backend reported it before throwing.
        try {
            enjoyGlobalBase.loginWithFacebook(activity, getLoginCallbackProxy(loginCallback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginWithGoogle(Activity activity, LoginCallback loginCallback) {
        enjoyGlobalBase.loginWithGoogle(activity, getLoginCallbackProxy(loginCallback));
    }

    public void loginWithPlatform(LoginCallback enjoyLoginCallback) {
        enjoyGlobalBase.loginWithPlatform(getLoginCallbackProxy(enjoyLoginCallback));
    }

    public void logout() {
        enjoyGlobalBase.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        enjoyGlobalBase.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same as the six-argument String overload with a null couponCode, so an uncached sku goes
     * through the type 0 / type 2 lookup there.
     */
    public void productPay(final Activity activity, final String order, final String sku, final String orderMark, final BuyProductListener listener) {
        productPay(activity, order, sku, orderMark, null, listener);
    }

    public void queryPurchases(RetrieveOrderListener retrieveOrderListener) {
        enjoyGlobalBase.queryPurchases(retrieveOrderListener);
    }

    public void querySubscription(SubscriptionQueryListenerBase subscriptionQueryListener) {
        enjoyGlobalBase.querySubscription(subscriptionQueryListener);
    }

    public void setDebug(boolean isDebug) {
        enjoyGlobalBase.setDebug(isDebug);
    }

    /**
     * Does nothing: the tracking module is not in this build.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> properties) {
    }

    /**
     * Caches the same way as the two-argument overload, but passes payType through to the backend;
     * productPay by id calls this with 0 and then 2.
     */
    public void getSkuDetail(List<String> goodsIDList, final GetSkuDetailListener getSkuDetailListener, int payType) {
        enjoyGlobalBase.getSkuDetail(goodsIDList, new GetSkuDetailListener() {
            @Override
            public void onGetSkuFailed(String message) {
                getSkuDetailListener.onGetSkuFailed(message);
            }

            @Override
            public void onGetSkuSuccess(List<SkuDetails> skuDetails) {
                for (SkuDetails details : skuDetails) {
                    skuDetailsMap.put(details.getSku(), details);
                }
                getSkuDetailListener.onGetSkuSuccess(skuDetails);
            }
        }, payType);
    }

    /**
     * Example: for an uncached sku "coins_100", this queries type 0. If that fails, or its first
     * result has another id, it queries type 2, and if that also misses, the listener gets
     * onBuyFailed("90", ...). A hit at either step pays with that SkuDetails, and getSkuDetail's
     * wrapper has already stored it, so the next call with "coins_100" takes the cache branch.
     */
    public void productPay(final Activity activity, final String order, final String sku, final String orderMark, final String couponCode, final BuyProductListener listener) {
        SkuDetails skuDetails;
        if (skuDetailsMap.containsKey(sku)) {
            skuDetails = skuDetailsMap.get(sku);
            LogUtil.v(EnjoyGlobal.class.getSimpleName(), "EnjoyGlobal productPay:run");
            productPay(activity, order, skuDetails, orderMark, couponCode, listener);
        } else { // sku not cached yet: query it with type 0 first, then type 2
            LogUtil.v(EnjoyGlobal.class.getSimpleName(), "EnjoyGlobal productPay:getSkuDetail");
            final List<String> skuList = new ArrayList<>();
            skuList.add(sku);
            getSkuDetail(skuList, new GetSkuDetailListener() {
                @Override
                public void onGetSkuFailed(String message) {
                    LogUtil.v(EnjoyGlobal.class.getSimpleName(), "EnjoyGlobal productPay:onGetSkuFailed(0)");
                    //for type 2
                    queryForType2();
                }

                @Override
                public void onGetSkuSuccess(List<SkuDetails> skuDetails) {
                    // Only the first element is compared with sku. An empty or null list, or a
                    // first element with another id, counts as a miss just like a failure.
                    if (skuDetails == null || skuDetails.size() <= 0
                            || !skuDetails.get(0).getSku().equals(sku)) {
                        //for type 2
                        queryForType2();
                        return;
                    }
                    productPay(activity, order, skuDetails.get(0), orderMark, couponCode, listener);
                    return;
                }

                // Declared inside this anonymous listener so that the failure branch and the
                // mismatch branch share the type 2 retry; nothing is retried after type 2.
                private void queryForType2() {
                    getSkuDetail(skuList, new GetSkuDetailListener() {
                        @Override
                        public void onGetSkuFailed(String message) {
                            // Code "90" marks a SKU found by neither lookup. On this path the
                            // backend's failure message is appended to the text.
                            listener.onBuyFailed("90", "Not found " + sku + " goods" + message);
                            LogUtil.v(EnjoyGlobal.class.getSimpleName(), "EnjoyGlobal productPay:onGetSkuFailed(2)");
                        }

                        @Override
                        public void onGetSkuSuccess(List<SkuDetails> skuDetails) {
                            if (skuDetails == null || skuDetails.size() <= 0
                                    || !skuDetails.get(0).getSku().equals(sku)) {
                                listener.onBuyFailed("90", "Not found " + sku + " goods");
                                LogUtil.v(EnjoyGlobal.class.getSimpleName(), "EnjoyGlobal productPay:onGetSkuFailed(2)");
                                return;
                            }
                            productPay(activity, order, skuDetails.get(0), orderMark, couponCode, listener);
                        }
                    }, 2);
                }
            }, 0);

        }
    }

    public void productPay(final Activity activity, final String order, final SkuDetails sku, final String orderMark, final String couponCode, final BuyProductListener listenerBase) {
        // A null listener throws before the backend is called. Through the String overload with an
        // uncached sku, this check runs only after a lookup has matched.
        if (listenerBase == null) {
            throw new NullPointerException("BuyProductListenerBase Can not be null!");
        }

        // The backend gets a wrapper, not listenerBase, and each of its three results is passed on
        // to listenerBase unchanged.
        enjoyGlobalBase.productPay(activity, order, sku, orderMark, couponCode, new BuyProductListener() {
            @Override
            public void onBuyFailed(String code, String message) {
                listenerBase.onBuyFailed(code, message);
            }

            @Override
            public void onBuySuccess(Purchase purchase) {
                // The tracking module is not in this build, so only the app's listener is told.
                listenerBase.onBuySuccess(purchase);
            }

            @Override
            public void onUserCancelled() {
                listenerBase.onUserCancelled();
            }
        });

    }


    /**
     * The overloads below fill whichever of order, orderMark and couponCode they omit with null;
     * for example, productPay(activity, sku, listener) sends all three as null.
     */
    public void productPay(final Activity activity, final String order, final SkuDetails sku, final String orderMark, final BuyProductListener listener) {
        productPay(activity, order, sku, orderMark, null, listener);
    }


    public void productPay(final Activity activity, final String order, final SkuDetails sku, final BuyProductListener listener) {
        productPay(activity, order, sku, null, null, listener);
    }

    public void productPay(final Activity activity, final SkuDetails sku, final String orderMark, final BuyProductListener listener) {
        productPay(activity, null, sku, orderMark, null, listener);
    }

    public void productPay(final Activity activity, final SkuDetails sku, final BuyProductListener listener) {
        productPay(activity, null, sku, null, null, listener);
    }


    /**
     * Call setDebug before build, because build reads the debug flag only once.
     */
    public static class Builder {
        private boolean isDebug = false;
        /**
         * Supplies both the application context and the backend constructor's argument. After the
         * first successful build, a later builder's activity only replaces appContext.
         */
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * May return null, so check the result or isInit before relying on getInstance.
         */
        public EnjoyGlobal build() {
            return EnjoyGlobal.initialization(activity, isDebug);
        }

        public Builder initGame(InitCallback<String> initCallback) {
            // The game and mediation modules are not in this build, so these calls do nothing.
            return this;
        }

        public Builder initMediation() {
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

    }

}
