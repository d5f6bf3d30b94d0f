/*
 * Sets up the app process at startup: onCreate restores or creates a device id, picks an app
 * language, starts Facebook and AppsFlyer, configures the OkGo HTTP client and, on the main
 * process only, starts the Flutter bridge. The device id is settled before initAppsFlyer runs
 * because AppsFlyer reads it as its customer user id. Server time is synced at startup and again
 * in onForeground, which is reached through the status listener registered in onCreate. handleCall
 * answers method-channel calls and reports whether it recognised the method.
 */
package com.milavel.north.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.milavel.north.deeplink.DeepLinkHandler;
import com.milavel.north.weight.CacheStore;
import com.velvera.base.core.CallHandler;
import com.velvera.base.core.FlutterBridge;
import com.velvera.base.net.NetUtils;
import com.velvera.base.util.AppContext;
import com.velvera.base.util.DeviceId;
import com.velvera.base.util.NightMode;
import com.velvera.base.util.ConfigPrefs;
import com.velvera.base.util.Time;
import com.velvera.base.widget.NoOpHandler;
import com.velvera.reader.core.PayMode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application implements NoOpHandler.Listener,
        Utils.OnAppStatusChangedListener,
        CallHandler {

    /**
     * Picks a language only when none has been applied yet, so an earlier applied language is
     * kept; e.g. a zh-TW system locale gives Traditional Chinese, zh-CN gives Simplified Chinese,
     * and any non-Chinese locale gives English.
     */
    private void initLocale() {
        if (LanguageUtils.isAppliedLanguage()) {
            return;
        }

        Locale locale = LanguageUtils.getSystemLanguage();
        if ("zh".equalsIgnoreCase(locale.getLanguage())) {
            if ("CN".equalsIgnoreCase(locale.getCountry())) {
                LanguageUtils.applyLanguage(Locale.SIMPLIFIED_CHINESE);
            } else {
                LanguageUtils.applyLanguage(Locale.TRADITIONAL_CHINESE);
            }
        } else {
            LanguageUtils.applyLanguage(Locale.ENGLISH);
        }
    }

    /**
     * Requests use a 10-second connect timeout, no retry on connection failure, no cache and a
     * retry count of zero, so a failed request is not repeated; a fixed browser user agent is sent
     * with each request.
     */
    private void initOkGo() {
        OkGo.getInstance().init(this);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(false);

        HttpHeaders.setUserAgent("Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) "
                + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.102 Mobile "
                + "Safari/537.36");
        OkGo okGo = OkGo.getInstance();
        okGo.init(this); // this: Application

        okGo.setOkHttpClient(builder.build());
        okGo.setCacheMode(CacheMode.NO_CACHE);
        // 86400 seconds is one day; with NO_CACHE set, this time does not take effect.
        okGo.setCacheTime(86400L);
        okGo.setRetryCount(0);
    }

    /**
     * The new UUID goes through the same isWrongId test before it is saved, so only an id that
     * passes the test is stored.
     */
    private void initDeviceId() {
        // Generate and store a new id when the stored one is not valid
        if (DeviceId.isWrongId(ConfigPrefs.getDeviceId())) {
            String deviceId = UUID.randomUUID().toString();
            if (!DeviceId.isWrongId(deviceId)) {
                ConfigPrefs.setDeviceId(deviceId);
            }
        }
    }

    private void initAppsFlyer() {
        // The deep link subscriber is registered before start so it is in place when the SDK
        // starts.
        AppsFlyerLib.getInstance().subscribeForDeepLink(DeepLinkHandler.INSTANCE);

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this);
        AppsFlyerLib.getInstance().setCustomerUserId(ConfigPrefs.getDeviceId());
        AppsFlyerLib.getInstance().start(this);
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().logEvent(this, "custom_launch_app", new HashMap());
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    /**
     * MultiDex is installed here so the extra dex files are loaded before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppContext.setContext(this);

        initDeviceId();
        initLocale();
        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(this);
        initFacebook();
        initAppsFlyer();
        NightMode.INSTANCE.restoreNightMode();
        initOkGo();
        // Resets the stored "activity" value to "0" on each process start.
        CacheStore.put(this, "activity", "0");

        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);

        NoOpHandler.INSTANCE.handle(this);
        // Secondary processes of the app skip starting the Flutter engine.
        if (ProcessUtils.isMainProcess()) {
            FlutterBridge.INSTANCE.startEngine(this);
        }
        Time.syncServerTime();
    }

    @Override
    public void onForeground(Activity activity) {
        Time.syncServerTime();
    }

    @Override
    public void onBackground(Activity activity) {

    }

    /**
     * Returns true for the three known method ids and false for any other; only "205" sends a
     * reply through result, while "206" and "216" just forward call.arguments.
     */
    @Override
    public boolean handleCall(@NonNull MethodCall call,
                              @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "205":
                result.success("google");
                break;

            case "206":
                NetUtils.addFloatingView(call.arguments);
                break;

            case "216":
                PayMode.updatePayMode(call.arguments);
                break;

            default:
                return false;
        }

        return true;
    }
}
