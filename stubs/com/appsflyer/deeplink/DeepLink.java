// Stand-in for the AppsFlyer SDK, called members only: nothing is sent; see AppsFlyerStandIn.
package com.appsflyer.deeplink;

import org.json.JSONObject;

/** The link's values; toString is their JSON. */
public class DeepLink {
    private final JSONObject values;

    public DeepLink(JSONObject values) {
        this.values = values;
    }

    public String getStringValue(String key) {
        return values.has(key) ? values.optString(key) : null;
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
