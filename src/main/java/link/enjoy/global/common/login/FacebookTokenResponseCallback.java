/*
 * Turns the backend token reply for a Facebook login into a User and stamps creation times on both
 * tokens. It then stores the User as the current session user and passes the app user to
 * LoginState.loginCallback. Errors go to the same callback when one is set.
 */
package link.enjoy.global.common.login;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.enjoy.global.base.util.net.HttpRequestCallBack;

public final class FacebookTokenResponseCallback extends HttpRequestCallBack {

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);
        if (LoginState.loginCallback != null) {
            LoginState.loginCallback.onLoginFailed(code, msg);
        }
    }

    @Override
    public void onResponse(JsonObject data) {
        User user = new Gson().fromJson(data, User.class);
        // createTime is set locally at the moment the reply arrives, not read from the reply.
        user.accessToken.createTime = System.currentTimeMillis();
        user.refreshToken.createTime = System.currentTimeMillis();
        // Copies the token string onto appUser so the caller receives it together with the user.
        user.appUser.accessToken = user.accessToken.token;

        LoginSession.getInstance().user = user;
        if (LoginState.loginCallback != null) {
            LoginState.loginCallback.onLoginSuccess(user.appUser);
        }
    }
}
