// Stand-in for the AppsFlyer SDK, called members only: nothing is sent; see AppsFlyerStandIn.
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
