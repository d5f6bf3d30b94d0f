// Stand-in for the AppsFlyer SDK, called members only: nothing is sent; see AppsFlyerStandIn.
package com.appsflyer;

public interface AFInAppEventParameterName {
    String SEARCH_STRING = "af_search_string";
}
