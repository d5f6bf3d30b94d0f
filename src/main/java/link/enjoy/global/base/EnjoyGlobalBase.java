/*
 * Base of the SDK entry point. Its constructor reads credentials and config from manifest
 * meta-data into AppInfo, rejects a missing appId, secret or config, starts the optional login
 * plugin and sends the app-start report. Account methods forward to CommonLogin when that class
 * can be loaded and otherwise fail at once with code "10". Plugin results are converted into this
 * package's callback types, with each AppUser wrapped as an AppUserBean. Billing and platform
 * login are left abstract for subclasses.
 */
package link.enjoy.global.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.base.util.SharedPreferencesUtils;
import link.enjoy.global.common.login.AppUser;
import link.enjoy.global.common.login.ChangePasswordResultCallback;
import link.enjoy.global.common.login.CommonLogin;
import link.enjoy.global.common.login.LoginResultCallback;
import link.enjoy.global.common.login.SignUpResultCallback;

public abstract class EnjoyGlobalBase {
    /**
     * Kept so the advertising-id thread still has a Context after the constructor returns.
     */
    private Activity     activity;
    /**
     * Stays null when the login plugin is absent; every use is behind the same class-exists check.
     */
    protected CommonLogin commonLogin;

    public EnjoyGlobalBase(Activity activity, boolean isDebug) {
        this.activity = activity;
        AppInfo.getInstance().setAppId(MetaUtil.getAppId(activity));
        AppInfo.getInstance().setSecret(MetaUtil.getSecret(activity));
        AppInfo.getInstance().setMarket(MetaUtil.getMarket(activity));
        // The config is parsed before the emptiness check below, and that check reads the manifest
        // again rather than testing the parsed object.
        AppInfo.getInstance().setConfig(new Gson().fromJson(MetaUtil.getConfig(activity), JsonObject.class));
        // A failed check throws and stops construction before the plugin, the debug flag or any
        // request is touched.
        if (TextUtils.isEmpty(AppInfo.getInstance().getAppId())) {
            throw new RuntimeException("Initialization Failed. appId isEmpty");
        }
        if (TextUtils.isEmpty(AppInfo.getInstance().getSecret())) {
            throw new RuntimeException("Initialization Failed. secret isEmpty");
        }
        if (TextUtils.isEmpty(MetaUtil.getConfig(activity))) {
            throw new RuntimeException("Initialization Failed. config isEmpty");
        }

        String commonLoginPath = "link.enjoy.global.common.login.CommonLogin";
        if (ClassUtil.classIsExist(commonLoginPath)) {
            // The plugin receives the same market, appId and secret as AppInfo, plus the decoded
            // config string.
            commonLogin = CommonLogin.initialization(
                    activity,
                    AppInfo.getInstance().getMarket(),
                    AppInfo.getInstance().getAppId(),
                    AppInfo.getInstance().getSecret(),
                    MetaUtil.getConfig(activity)
            );
        }
        getAdsId();
        setDebug(isDebug);
        // Runs after AppInfo is filled and the debug flag is set, because getCommonParams reads
        // client_id, client_secret and market from AppInfo. The ad-id thread started above may not
        // have stored its value yet, and in that case this request carries no madid.
        Api.appStart(activity);
        new TimeHelper(activity);
    }

    private void getAdsId() {
        // Fetches the advertising id off the calling thread; on success it is saved under
        // google_ads_id, where getCommonParams reads it for later requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    String GAID = adInfo.getId();
                    // Each caught lookup failure is only printed, so nothing is stored and
                    // requests keep omitting madid.
                    SharedPreferencesUtils.setParam(activity,"google_ads_id",false,GAID);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void changePassword(String account, String oldPassword, String newPassword, final ChangePasswordCallbackBase callback) {
        // The check runs on every call, so the else branch answers without touching the null
        // commonLogin field.
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            commonLogin.changePassword(account, oldPassword, newPassword, new ChangePasswordResultCallback() {
                @Override
                public void onChangePasswordFail(String code, String message) {
                    callback.onChangePasswordFail(code, message);
                }

                @Override
                public void onChangePasswordSuccess() {
                    callback.onChangePasswordSuccess();
                }
            });
        } else {
            // Code "10" with this message is the answer every account method here gives when the
            // login plugin is absent.
            callback.onChangePasswordFail("10","Must add Global-Login-Plugin");
        }
    }

    /**
     * Unlike loginWithEnjoy, this method passes account and password to the plugin without
     * checking them for emptiness.
     */
    public void enjoyUserSignUp(String account, String password, final SignUpCallbackBase signUpCallback) {
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            commonLogin.enjoyUserSignUp(account, password, new SignUpResultCallback() {
                @Override
                public void onSignUpFail(String code, String message) {
                    signUpCallback.onSignUpFail(code, message);
                }
    
                @Override
                public void onSignUpSuccess() {
                    signUpCallback.onSignUpSuccess();
                }
            });
        } else {
            signUpCallback.onSignUpFail("10","Must add Global-Login-Plugin");
        }
    }

    /**
     * 获取配置的登录方式列表
     */
    protected List<String> getLoginTypes() {
        List<String> loginTypes = new ArrayList<>();
        // Requires the config to hold LoginArray as an array of strings. A missing entry makes
        // get() return null and the chained call fails, and a non-array or non-string value makes
        // the getAs call throw.
        JsonArray loginTypeArray = AppInfo.getInstance().getConfig().get("LoginArray").getAsJsonArray();
        for (int i = 0, size = loginTypeArray.size(); i < size; i++) {
            loginTypes.add(loginTypeArray.get(i).getAsString());
        }
        return loginTypes;
    }

    public String getModuleName() {
        return AppInfo.getInstance().getMarket();
    }

    /**
     * Keeps each configured login type that this build can serve: enjoy and android_guest need
     * only the login plugin, while google and facebook also need their SDK classes. The result
     * follows this fixed order, not the config's, so config [facebook, google, enjoy] with only
     * the Google SDK present gives [enjoy, google]. Without the plugin the list is empty.
     */
    public List<String> getSupportedLogin() {
        List<String> loginListFromConfig = getLoginTypes();
        List<String> loginListFromJar = new ArrayList<>();
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            //获取通用登录库可支持的登录方式
            if (loginListFromConfig.contains("enjoy")) {
                loginListFromJar.add("enjoy");
            }
            if (loginListFromConfig.contains("android_guest")) {
                loginListFromJar.add("android_guest");
            }
            if (loginListFromConfig.contains("google")) {
                if (ClassUtil.classIsExist("com.google.android.gms.auth.api.signin.GoogleSignIn")) {
                    loginListFromJar.add("google");
                }
            }
            if (loginListFromConfig.contains("facebook")) {
                if (ClassUtil.classIsExist("com.facebook.login.LoginManager")) {
                    loginListFromJar.add("facebook");
                }
            }

        }
        return loginListFromJar;
    }

    public String getSupportedLoginJson() {
        // Serializes the list as a JSON array string, e.g. ["enjoy","google"], or [] when nothing
        // is supported.
        return new Gson().toJson(getSupportedLogin());
    }

    public boolean isDebug() {
        // LogUtil.isDebug is static, so the flag is shared by every instance.
        return LogUtil.isDebug;
    }

    public void loginWithAnonymous(final LoginCallbackBase loginCallback) {
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            commonLogin.loginWithAnonymous(new LoginResultCallback() {
                @Override
                public void onLoginFailed(String code, String message) {
                    loginCallback.onLoginFailed(code, message);
                }

                @Override
                public void onLoginSuccess(AppUser appUser) {
                    // The plugin's AppUser is copied into an AppUserBean before it reaches the
                    // caller, as in every login method here.
                    loginCallback.onLoginSuccess(new AppUserBean(appUser));
                }
            });
        } else {
            loginCallback.onLoginFailed("10","Must add Global-Login-Plugin");
        }
    }

    public void loginWithEnjoy(String account, String password, final LoginCallbackBase loginCallback) {
        // This check runs before the plugin check, so the "-1" answer comes even when the plugin
        // is absent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            //用户名或者密码为空判断
            loginCallback.onLoginFailed("-1", "Username or password not nullable");
            return;
        }
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            commonLogin.loginWithEnjoy(account, password, new LoginResultCallback() {
                @Override
                public void onLoginFailed(String code, String message) {
                    loginCallback.onLoginFailed(code, message);
                }

                @Override
                public void onLoginSuccess(AppUser appUser) {
                    loginCallback.onLoginSuccess(new AppUserBean(appUser));
                }
            });
        } else {
            loginCallback.onLoginFailed("10","Must add Global-Login-Plugin");
        }
    }

    public void loginWithFacebook(Activity activity, final LoginCallbackBase loginCallback) {
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            commonLogin.loginWithFacebook(activity, new LoginResultCallback() {
                @Override
                public void onLoginFailed(String code, String message) {
                    loginCallback.onLoginFailed(code, message);
                }

                @Override
                public void onLoginSuccess(AppUser appUser) {
                    loginCallback.onLoginSuccess(new AppUserBean(appUser));
                }
            });
        } else {
            loginCallback.onLoginFailed("10","Must add Global-Login-Plugin");
        }
    }

    /**
     * Left to each subclass; this base gives no default.
     */
    public abstract void loginWithPlatform(LoginCallbackBase eventListener);

    public void loginWithGoogle(Activity activity, final LoginCallbackBase loginCallback) {

        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            commonLogin.loginWithGoogle(activity, new LoginResultCallback() {
                @Override
                public void onLoginFailed(String code, String message) {
                    loginCallback.onLoginFailed(code, message);
                }

                @Override
                public void onLoginSuccess(AppUser appUser) {
                    loginCallback.onLoginSuccess(new AppUserBean(appUser));
                }
            });
        } else {
            loginCallback.onLoginFailed("10","Must add Global-Login-Plugin");
        }
    }

    /**
     * When the plugin is absent the call does nothing and reports nothing.
     */
    public void logout() {
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            commonLogin.logout();
        }
    }

    /**
     * Passes activity results on to the plugin and ignores them when the plugin is absent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            commonLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public abstract void productPay(Activity activity, String skuId, SkuDetails itemDetails, String developerPayload, String src, BuyProductListenerBase mEventListener);
    
    /**
     * Sets the plugin's debug flag and LogUtil.isDebug together; the constructor calls this before
     * sending its first request.
     */
    public void setDebug(boolean isDebug) {
        if (ClassUtil.classIsExist("link.enjoy.global.common.login.CommonLogin")) {
            CommonLogin.setDebug(isDebug);
        }
        LogUtil.isDebug = isDebug;
    }

    public abstract void getSkuDetail(List<String> skuList, GetSkuDetailListenerBase mListener);

    public abstract void getSkuDetail(List<String> skuList, GetSkuDetailListenerBase mListener, int type);

    public abstract boolean isSupportSubscription();

    public abstract void querySubscription(SubscriptionQueryListenerBase listener);

    public abstract void queryPurchases(RetrieveOrderListenerBase listener);

}
