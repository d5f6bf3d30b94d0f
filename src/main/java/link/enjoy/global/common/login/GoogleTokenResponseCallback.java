/*
 * Handles the backend token reply for a Google login. On success it builds a User, stamps both
 * token creation times, stores the User in the login session and notifies
 * GoogleLoginHelper.loginCallback. On error it reports failure instead. Both paths clear the
 * helper's callback afterwards, so a later reply cannot reach the same callback again.
 */
package link.enjoy.global.common.login;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

public final class GoogleTokenResponseCallback extends HttpRequestCallBack {

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);
        LogUtil.e("GoogleLogin Error", msg + "::" + code);
        if (GoogleLoginHelper.loginCallback != null) {
            GoogleLoginHelper.loginCallback.onLoginFailed(code, msg);
            GoogleLoginHelper.loginCallback = null;
        }
    }

    @Override
    public void onResponse(JsonObject data) {
        // A missing or null appUser.nick_name is logged as "null".
        LogUtil.e("GoogleLogin Success", String.valueOf(data.getAsJsonObject("appUser").get("nick_name")));
        // Gson maps the reply onto User. accessToken, refreshToken and appUser must be present, or
        // the next lines throw a NullPointerException.
        User user = new Gson().fromJson(data, User.class);
        user.accessToken.createTime = System.currentTimeMillis();
        user.refreshToken.createTime = System.currentTimeMillis();
        user.appUser.accessToken = user.accessToken.token;

        LoginSession.getInstance().user = user;
        if (GoogleLoginHelper.loginCallback != null) {
            GoogleLoginHelper.loginCallback.onLoginSuccess(user.appUser);
        }
        // Runs even when no callback was set, leaving the field null for the next login.
        GoogleLoginHelper.loginCallback = null;
    }
}
