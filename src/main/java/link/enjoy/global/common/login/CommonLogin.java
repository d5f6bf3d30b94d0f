/*
 * Entry point for account features. initialization stores the client credentials and config in
 * AppConfig, creates the single instance and sets up the Facebook SDK when it is bundled;
 * getInstance throws until that has run. Each login path checks its input or reuses a cached
 * platform token, then calls LoginApi with a response callback; GuestLoginCallback and
 * platformLoginSuccess store the parsed User in LoginSession, which isLogin, getUserToken and
 * logout read or clear. The Facebook and Google flows keep their callbacks in static fields of
 * LoginState and GoogleLoginHelper, so the host activity must forward onActivityResult here for
 * those flows to finish.
 */
package link.enjoy.global.common.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.regex.Pattern;

import link.enjoy.global.base.ClassUtil;
import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

public class CommonLogin {
    /**
     * Both are set by initialization; activity is replaced on every call, even after the instance
     * exists, and serves as the Context for LoginApi calls and logout.
     */
    public static CommonLogin instance;
    public static Activity activity;

    public static CommonLogin getInstance() {
        if (instance == null) {
            throw new NullPointerException("EnjoyGlobal not initialized");
        }
        return instance;
    }

    /**
     * 初始化公共登录系统
     */
    public static CommonLogin initialization(Activity activity, String market, String clientId, String clientSecret, String configJson) {
        CommonLogin.activity = activity;

        // Double-checked so that concurrent first calls set up the config and SDK only once; later
        // calls return the existing instance and ignore the new credentials and configJson.
        if (instance == null) {
            synchronized (CommonLogin.class) {
                if (instance == null) {
                    AppConfig.getInstance().clientId = clientId;
                    AppConfig.getInstance().clientSecret = clientSecret;
                    AppConfig.getInstance().configJson = new Gson().fromJson(configJson, JsonObject.class);
                    LogUtil.e("EnjoyGlobal", "CommonLogin initialization. =====");
                    LogUtil.e("EnjoyGlobal", "CommonLogin GoogleClientId：" + AppConfig.getInstance().getGoogleClientId());
                    LogUtil.e("EnjoyGlobal", "CommonLogin FacebookId：" + AppConfig.getInstance().getFacebookAppId());

                    instance = new CommonLogin();

                    // The Facebook SDK is touched only when its class is on the classpath and an
                    // app id is configured, so apps without it still initialize.
                    if (ClassUtil.classIsExist("com.facebook.FacebookSdk")) {
                        String fbId = AppConfig.getInstance().getFacebookAppId();
                        if (!TextUtils.isEmpty(fbId)) {
                            FacebookSdk.setApplicationId(fbId);
                            FacebookSdk.sdkInitialize(activity);
                        }
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Sets Facebook debug only when that SDK class is present, and always sets LogUtil.isDebug.
     */
    public static void setDebug(boolean isDebug) {
        if (ClassUtil.classIsExist("com.facebook.FacebookSdk")) {
            FacebookSdk.setIsDebugEnabled(isDebug);
        }
        LogUtil.isDebug = isDebug;
    }

    /**
     * 修改密码
     */
    public void changePassword(String username, String oldPwd, String newPwd, ChangePasswordResultCallback resultCallback) {
        // The new password must be 8 to 16 characters, each an ASCII letter, a digit or one of the
        // listed punctuation and currency symbols; abc12345 passes, while abc123 (too short) or
        // any password with a space fails.
        if (TextUtils.isEmpty(newPwd) || !Pattern.matches("^[0-9a-zA-Z.,?!':\u2026~@;\"/()_\\-+=`^#*%&\\\\\\[\\]<>{}\\|\u00b7\u00a1\u00bf$\u00a5\u00a3\u20ac]{8,16}$", newPwd)) {
            resultCallback.onChangePasswordFail(ErrorCode.NEW_PASSWORD_FORMAT_WRONG_CODE, ErrorCode.NEW_PASSWORD_FORMAT_WRONG_MESSAGE);
            return;
        }
        // The old password is sent without a local format check.
        LoginApi.editPassword(activity, username, oldPwd, newPwd, new HttpRequestCallBack() {
            @Override
            public void onResponse(JsonObject data) {
                if (resultCallback != null) {
                    resultCallback.onChangePasswordSuccess();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                if (resultCallback != null) {
                    resultCallback.onChangePasswordFail(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 注册账号，成功后不会自动登录
     *
     * @param username 用户名
     * @param password 密码
     * @param callback 注册成功或失败回调
     */
    public void enjoyUserSignUp(String username, String password, SignUpResultCallback callback) {
        // The username must be a letter followed by 5 to 17 letters, digits or underscores, 6 to
        // 18 characters in all; a12345 passes, while 1abcde and abcde fail.
        if (TextUtils.isEmpty(username) || !Pattern.matches("^[a-zA-Z][0-9a-zA-Z_]{5,17}$", username)) {
            callback.onSignUpFail(ErrorCode.USERNAME_FORMAT_WRONG_CODE, ErrorCode.USERNAME_FORMAT_WRONG_MESSAGE);
            return;
        }
        // Same character set and length as the new password check in changePassword.
        if (TextUtils.isEmpty(password) || !Pattern.matches("^[0-9a-zA-Z.,?!':\u2026~@;\"/()_\\-+=`^#*%&\\\\\\[\\]<>{}\\|\u00b7\u00a1\u00bf$\u00a5\u00a3\u20ac]{8,16}$", password)) {
            callback.onSignUpFail(ErrorCode.PASSWORD_FORMAT_WRONG_CODE, ErrorCode.PASSWORD_FORMAT_WRONG_MESSAGE);
            return;
        }
        // Sign-up neither logs in nor touches LoginSession; on success the callback receives no
        // data.
        LoginApi.signUp(activity, username, password, new HttpRequestCallBack() {
            @Override
            public void onResponse(JsonObject data) {
                callback.onSignUpSuccess();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                callback.onSignUpFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * 登录后获取用户的token
     *
     * @return token，未登录时为空字符串
     */
    public String getUserToken() {
        User user = LoginSession.getSession().user;
        // Returns an empty string when no user is stored, otherwise the token string parsed from
        // access_token.
        return user == null ? "" : user.accessToken.token;
    }

    /**
     * 用户是否已经登录
     *
     * @return 已登录且持有access token时为true
     */
    public boolean isLogin() {
        User user = LoginSession.getSession().user;
        return user != null && user.accessToken != null;
    }


    /**
     * @param loginCallback 登录成功或失败回调
     *                      分配用户id
     */
    public void loginWithAnonymous(final LoginResultCallback loginCallback) {
        String deviceCode = "";
        // Guest login requests a token with the android_guest type; GuestLoginCallback stores the
        // user and reports success.
        LoginApi.requestToken(activity, "android_guest", deviceCode, new GuestLoginCallback(loginCallback));
    }

    /**
     * Enjoy Global 独立账号登录
     *
     * @param loginAccount  用户名
     * @param loginPassword 密码
     * @param loginCallback 登录成功或失败回调
     */
    public void loginWithEnjoy(String loginAccount, String loginPassword, final LoginResultCallback loginCallback) {
        // Only emptiness is checked here, not the sign-up formats; failure is code -1 with a
        // localized message.
        if (TextUtils.isEmpty(loginAccount) || TextUtils.isEmpty(loginPassword)) {
            loginCallback.onLoginFailed("-1", activity.getString(R.string.sign_up_error_msg_empty));
            return;
        }
        LoginApi.passwordLogin(activity, "enjoy", loginAccount, loginPassword, new LoginResponseCallback(loginCallback));
    }


    /**
     * @param activity      调用fb的上下文
     * @param loginCallback 登录成功或失败回调
     *                      Facebook登录
     */
    public void loginWithFacebook(Activity activity, final LoginResultCallback loginCallback) {
        if (ClassUtil.classIsExist("com.facebook.login.LoginManager")) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Stored statically before either branch, so the result can be delivered after this
            // method has returned.
            LoginState.loginCallback = loginCallback;
            // With no usable token, the SDK login UI starts with a new CallbackManager that
            // onActivityResult feeds; a valid cached token skips the UI and is exchanged with the
            // server directly.
            if (accessToken == null || accessToken.isExpired()) {
                LoginState.callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(LoginState.callbackManager, new FacebookLoginCallback(activity, loginCallback));
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
            } else {
                LogUtil.e("FacebookLogin", "using current access token");
                LoginApi.requestToken(activity, "facebook", accessToken.getToken(), new FacebookTokenResponseCallback());
            }
        } else {
            // Code 10 means the platform SDK is missing, the same as for Google.
            loginCallback.onLoginFailed("10", "Must add FacebookLogin SDK");
        }
    }


    /**
     * Google登录
     */
    public void loginWithGoogle(Activity activity, final LoginResultCallback callback) {
        if (ClassUtil.classIsExist("com.google.android.gms.auth.api.signin.GoogleSignIn")) {
            // -5 is used for Google configuration or account problems.
            if (TextUtils.isEmpty(AppConfig.getInstance().getGoogleClientId())) {
                callback.onLoginFailed("-5", "GoogleClientId Not Configured.");
                return;
            }

            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleLoginHelper.appContext = activity.getApplicationContext();
            GoogleLoginHelper.loginCallback = callback;

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(AppConfig.getInstance().getGoogleClientId())
                    .build();

            // Build a GoogleSignInClient with the options specified by gso.
            GoogleLoginHelper.googleSignInClient = GoogleSignIn.getClient(activity, gso);
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

            // With no cached account, or an expired one, a silent sign-in runs and
            // GoogleSignInCallback handles its outcome; otherwise the cached ID token is exchanged
            // at once.
            if (account == null || account.isExpired()) {
                GoogleLoginHelper.googleSignInClient.silentSignIn().addOnCompleteListener(new GoogleSignInCallback(activity));
            } else {
                LogUtil.e("GoogleLogin", account.toString());
                GoogleLoginHelper.loginWithGoogleToken(activity, account.getIdToken());
            }
        } else {
            callback.onLoginFailed("10", "Must add GoogleSign SDK");
        }

    }

    /**
     * 登出
     */
    public void logout() {
        Activity activity = CommonLogin.activity;

        // Google sign-out runs only if loginWithGoogle created the client in this process.
        if (GoogleLoginHelper.googleSignInClient != null) {
            GoogleLoginHelper.googleSignInClient.signOut()
                    .addOnCompleteListener(activity, new GoogleSignOutCallback());
        }

        // Only when the Facebook SDK is bundled, as for its login.
        if (ClassUtil.classIsExist("com.facebook.login.LoginManager")) {
            LoginManager.getInstance().logOut();
        }

        // Clearing the session user makes isLogin false and getUserToken return an empty string.
        LoginSession.getSession().user = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the Google sign-in flow
        if (requestCode == 10896) {
            LogUtil.e("GoogleLogin", "onActivityResult resultCode: " + resultCode);

            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    LogUtil.e("GoogleLogin", account.toString());
                    GoogleLoginHelper.loginWithGoogleToken(GoogleLoginHelper.appContext, account.getIdToken());
                } else {
                    GoogleLoginHelper.loginCallback.onLoginFailed("-5", "account is null");
                }
            } catch (ApiException e) {
                e.printStackTrace();
                if (GoogleLoginHelper.loginCallback != null) {
                    GoogleLoginHelper.loginCallback.onLoginFailed(String.valueOf(e.getStatusCode()), e.getLocalizedMessage());
                    // Cleared so this callback receives the failure only once.
                    GoogleLoginHelper.loginCallback = null;
                }
            }
        }

        LogUtil.e("FacebookLogin", "onActivityResult resultCode: " + resultCode);
        // Set only once a Facebook login has started the SDK flow.
        if (LoginState.callbackManager != null)
            LoginState.callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 第三方登录成功后重新设置用户信息
     */
    public void platformLoginSuccess(JsonObject data) {
        // Parses the token response the same way GuestLoginCallback does and copies the token
        // string onto appUser, but does not set the createTime fields.
        User user = new Gson().fromJson(data, User.class);

        user.appUser.accessToken = user.accessToken.token;

        LoginSession.getSession().user = user;
    }
}
