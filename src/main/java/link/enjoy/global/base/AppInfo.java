/*
 * Process-wide holder for the app's credentials and configuration, created lazily once under a
 * lock on the class. EnjoyGlobalBase's constructor fills appId, secret, market and config from
 * manifest meta-data, and ApiBase.getCommonParams reads them for requests. Getters return null for
 * any value that has not been set yet.
 */
package link.enjoy.global.base;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AppInfo {
    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }

    private static AppInfo appInfo;
    /**
     * Gson accepts either appId or appid as the JSON key for this field.
     */
    @SerializedName(value = "appId", alternate = {"appid"})
    private String                 appId;
    private String                 packageName;
    private String                 Secret;
    private String                 market;
    private String                 userMark;
    /**
     * Parsed SDK config; EnjoyGlobalBase.getLoginTypes reads its LoginArray entry.
     */
    private JsonObject config;

    public String getAppId() {
        return appId;
    }

    public JsonObject getConfig() {
        return config;
    }

    public String getMarket() {
        return market;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSecret() {
        return Secret;
    }

    public String getUserMark() {
        return userMark;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSecret(String secret) {
        Secret = secret;
    }

    public void setUserMark(String userMark) {
        this.userMark = userMark;
    }
}
