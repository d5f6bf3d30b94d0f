// Stand-in for the AppsFlyer SDK: the run's way to hand in a deep link.
package com.appsflyer;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import org.json.JSONObject;

import java.util.Map;

public final class AppsFlyerStandIn {
    private AppsFlyerStandIn() {
    }

    /**
     * Delivers a deep link with these values (e.g. deep_link_value=detail, id, channel) to the
     * subscribed listener, on the caller's thread; without a listener it is dropped.
     */
    public static void deliver(Map<String, String> values) {
        DeepLinkListener listener = AppsFlyerLib.getInstance().deepLinkListener;
        if (listener != null) {
            listener.onDeepLinking(new DeepLinkResult(new DeepLink(new JSONObject(values))));
        }
    }
}
