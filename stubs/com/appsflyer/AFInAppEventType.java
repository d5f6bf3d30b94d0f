// Stand-in for the AppsFlyer SDK, called members only: nothing is sent; see AppsFlyerStandIn.
package com.appsflyer;

public interface AFInAppEventType {
    String SEARCH = "af_search";
}
