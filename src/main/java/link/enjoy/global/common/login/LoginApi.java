/*
 * Builds and posts login-related requests to the backend through the shared httpRequest inherited
 * from ApiBase. Each request starts from getCommonParams in this class, which returns the base
 * common parameters without access_token. Token and password logins add the client credentials
 * from AppConfig and, when one is stored, the advertising ID. requestToken and passwordLogin
 * return the shared request object, and every response goes to the callback passed in.
 */
package link.enjoy.global.common.login;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import link.enjoy.global.base.ApiBase;
import link.enjoy.global.base.util.DeviceUtil;
import link.enjoy.global.base.util.SharedPreferencesUtils;
import link.enjoy.global.base.util.net.HttpRequest;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

public class LoginApi extends ApiBase {
    /**
     * {@code grantType} 登录类型<br/>
     * {@code token} 登录 token,为空时使用游客id<br/>
     * {@code back} 回调<br/>
     */
    public static HttpRequest requestToken(Context context, String grantType,
                                           String token, HttpRequestCallBack back) {
        // AppConfig must already be loaded before this call, since clientId and clientSecret are
        // read from it here.
        Map<String, String> param = getCommonParams(context);
        param.put("client_id", AppConfig.getInstance().clientId);
        param.put("client_secret", AppConfig.getInstance().clientSecret);
        // The advertising ID is read from preferences under "google_ads_id". An empty stored value
        // leaves madid out of the request.
        String adId = (String) SharedPreferencesUtils.getParam(context, "google_ads_id", false, "");
        if (!TextUtils.isEmpty(adId)){
            param.put("madid", adId);
        }

        // Exactly one of token or guestId is sent. An empty or null token turns this into a guest
        // login keyed on the Android ID.
        if (!TextUtils.isEmpty(token)) {
            param.put("token", token);
        } else {
            // 使用安卓 ID 作为游客id
            String androidId = DeviceUtil.getAndroidId(context);
            param.put("guestId", androidId);
        }
        // grant_type tells the endpoint which kind of credential came with the request, e.g.
        // "facebook" from the Facebook login callback.
        param.put("grant_type", grantType);
        httpRequest.post(context, url(API_TOKEN), param, back);
        return httpRequest;
    }

    public static HttpRequest passwordLogin(Context context, String grantType,
                                            String username, String password, HttpRequestCallBack back) {
        Map<String, String> param = getCommonParams(context);
        param.put("client_id", AppConfig.getInstance().clientId);
        param.put("client_secret", AppConfig.getInstance().clientSecret);
        String adId = (String) SharedPreferencesUtils.getParam(context, "google_ads_id", false, "");
        if (!TextUtils.isEmpty(adId)){
            param.put("madid", adId);
        }
        param.put("username", username);
        param.put("password", password);
        param.put("grant_type", grantType);
        // Posts to the same token endpoint as requestToken; only the credential fields differ.
        httpRequest.post(context, url(API_TOKEN), param, back);
        return httpRequest;
    }

    /**
     * Sign-up and password change send only the common parameters and their own fields, without
     * client credentials or the advertising ID.
     */
    public static void signUp(Context context, String username, String password, HttpRequestCallBack back) {
        Map<String, String> param = LoginApi.getCommonParams(context);
        param.put("username", username);
        param.put("password", password);
        httpRequest.post(context, url(API_SIGN_UP), param, back);

    }

    public static void editPassword(Context context, String username, String curPassword, String newPassword, HttpRequestCallBack back) {
        Map<String, String> param = LoginApi.getCommonParams(context);
        param.put("username", username);
        param.put("password", curPassword);
        // The current password goes in "password" and the new one in "edit_password".
        param.put("edit_password", newPassword);
        httpRequest.post(context, url(API_NEW_PASSWORD), param, back);
    }

    /**
     * Hides ApiBase.getCommonParams and removes access_token from the map it returns, so these
     * login requests go out without that parameter.
     */
    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> base = ApiBase.getCommonParams(context);
        if (base.containsKey("access_token")){
            base.remove("access_token");
        }
        return base;
    }
}
