/*
 * Receives the Facebook SDK login result. On success it sends the Facebook access token to the
 * backend token endpoint with grant type "facebook", and FacebookTokenResponseCallback handles the
 * reply. On cancel or error it reports failure to the stored callback. Every outcome clears
 * LoginState.callbackManager, so each new login has to set it up again.
 */
package link.enjoy.global.common.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import link.enjoy.global.base.util.LogUtil;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    public final Activity activity;
    public final LoginResultCallback callback;

    /**
     * The callback passed here is used only for cancel and error; the success path reports through
     * LoginState.loginCallback instead.
     */
    public FacebookLoginCallback(Activity activity, LoginResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        LogUtil.e("FacebookLogin", "onSuccess");
        // The backend reply goes to a new FacebookTokenResponseCallback, not to the callback
        // field.
        LoginApi.requestToken(activity, "facebook", accessToken.getToken(), new FacebookTokenResponseCallback());
        LoginState.callbackManager = null;
    }

    @Override
    public void onCancel() {
        // Cancellation is reported with code "-9", while SDK errors use "-3" with the exception
        // message.
        callback.onLoginFailed("-9", "User Cancel");
        LoginState.callbackManager = null;
    }

    @Override
    public void onError(FacebookException error) {
        callback.onLoginFailed("-3", error.getMessage());
        LoginState.callbackManager = null;
    }
}
