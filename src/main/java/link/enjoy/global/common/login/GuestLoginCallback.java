/*
 * Completes an anonymous login: errors are logged and passed on, and a successful response becomes
 * the session User.
 */
package link.enjoy.global.common.login;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.enjoy.global.base.util.net.HttpRequestCallBack;

public final class GuestLoginCallback extends HttpRequestCallBack {
    public final LoginResultCallback callback;

    public GuestLoginCallback(LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        // callback may be null; on success the session is updated either way.
        if (callback != null) {
            callback.onLoginFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void onResponse(JsonObject data) {
        User user = new Gson().fromJson(data, User.class);
        // Copies the token string onto appUser and stamps both tokens with the current time in
        // milliseconds, which the response does not carry.
        user.appUser.accessToken = user.accessToken.token;
        user.accessToken.createTime = System.currentTimeMillis();
        user.refreshToken.createTime = System.currentTimeMillis();
        LoginSession.getSession().user = user;
        if (callback != null) {
            callback.onLoginSuccess(user.appUser);
        }
    }
}
