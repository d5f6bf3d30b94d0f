// Stand-in for the AppsFlyer SDK, called members only: nothing is sent; see AppsFlyerStandIn.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.deeplink.DeepLinkListener;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    DeepLinkListener deepLinkListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Kept: a deep link reaches it only when a run hands one in (AppsFlyerStandIn.deliver). */
    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        return this;
    }

    public void setCustomerUserId(String id) {
    }

    public void start(Context context) {
    }

    public void setDebugLog(boolean debug) {
    }

    /** Events are dropped. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
