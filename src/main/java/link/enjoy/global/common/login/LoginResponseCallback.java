/*
 * Handles the backend reply for a login that carries its own result callback. The reply becomes a
 * User with both token creation times set to the current time, the User is stored as the session
 * user, and the app user is passed to the callback. Errors are forwarded to the same callback. A
 * null callback is allowed and is simply skipped.
 */
package link.enjoy.global.common.login;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

public final class LoginResponseCallback extends HttpRequestCallBack {

    public final LoginResultCallback callback;

    public LoginResponseCallback(LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);
        if (callback != null) {
            callback.onLoginFailed(code, msg);
        }
    }

    @Override
    public void onResponse(JsonObject data) {
        // The log line reads appUser.nick_name; a missing or null one is logged as "null".
        LogUtil.e("EnjoyLogin Success", String.valueOf(data.getAsJsonObject("appUser").get("nick_name")));
        // Relies on accessToken, refreshToken and appUser being present in the reply; appUser is
        // also read above for the log line.
        User user = new Gson().fromJson(data, User.class);
        user.accessToken.createTime = System.currentTimeMillis();
        user.refreshToken.createTime = System.currentTimeMillis();
        user.appUser.accessToken = user.accessToken.token;

        LoginSession.getInstance().user = user;
        if (callback != null) {
            callback.onLoginSuccess(user.appUser);
        }
    }
}
