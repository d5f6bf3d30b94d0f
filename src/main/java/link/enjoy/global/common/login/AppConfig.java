/*
 * Holds the app's login credentials and a JSON config in one shared, lazily created instance.
 * LoginApi reads clientId and clientSecret from it for token requests, and the two getters pull
 * platform IDs out of configJson.
 */
package link.enjoy.global.common.login;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    /**
     * When Gson reads this class, this field is filled from either the "appId" or the "appid" key.
     */
    @SerializedName(value = "appId", alternate = {"appid"})
    public String clientId;
    public String clientSecret;
    /**
     * Must be set before either getter runs. A missing key yields an empty string, but a null
     * configJson throws.
     */
    public JsonObject configJson;
    public static AppConfig instance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public String getFacebookAppId() {
        return configJson.has("FaceBookAppId") ? configJson.get("FaceBookAppId").getAsString() : "";
    }

    public String getGoogleClientId() {
        return configJson.has("GoogleClientId") ? configJson.get("GoogleClientId").getAsString() : "";
    }

}
