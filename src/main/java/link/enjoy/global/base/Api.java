/*
 * Sends two reports to the server: an app-start report and a usage-time report. Each one starts
 * from ApiBase.getCommonParams and adds the app's versionCode and a client_info field that holds
 * device details as one JSON string. The map is then posted through the shared httpRequest to an
 * address built by url(). appStart ignores the reply, while appTime passes the reply to the
 * caller's callback.
 */
package link.enjoy.global.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import link.enjoy.global.base.util.DeviceUtil;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

class Api extends ApiBase {
    protected static void appStart(Context context) {
        Map<String, String> mapParam = getCommonParams(context);
        // If the package lookup fails, the error is only printed and the request still goes out,
        // just without versionCode.
        try {
            //noinspection ConstantConditions
            mapParam.put("versionCode", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("BRAND", Build.BRAND);
        deviceInfo.put("MODEL", Build.MODEL);
        // A network type of 1 is reported as WIFI and any other value as MOBILE.
        deviceInfo.put("NETWORK", DeviceUtil.getAPNType(context) == 1 ? "WIFI" : "MOBILE");
        deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("ANDROID_VERSION", Build.VERSION.RELEASE);
        deviceInfo.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        // The device map is serialized into a single JSON string and nested inside the flat string
        // map as one parameter.
        mapParam.put("client_info", new Gson().toJson(deviceInfo));
        // The empty callback discards the response, so nothing here reacts to success or failure.
        httpRequest.post(context, url(APP_START), mapParam, new HttpRequestCallBack() {
            @Override
            protected void onResponse(JsonObject result) {
            }
        });
    }

    protected static void appTime(Context context, String activityModels, HttpRequestCallBack requestCallBack) {
        Map<String, String> mapParam = getCommonParams(context);
        try {
            //noinspection ConstantConditions
            mapParam.put("versionCode", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("BRAND", Build.BRAND);
        deviceInfo.put("MODEL", Build.MODEL);
        deviceInfo.put("NETWORK", DeviceUtil.getAPNType(context) == 1 ? "WIFI" : "MOBILE");
        deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("ANDROID_VERSION", Build.VERSION.RELEASE);
        deviceInfo.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        mapParam.put("client_info", new Gson().toJson(deviceInfo));
        // activityModels is passed through unchanged as usagestatcol, and its format is whatever
        // the caller built.
        mapParam.put("usagestatcol", activityModels);
        httpRequest.post(context, url(APP_TIME), mapParam, requestCallBack);
    }

}
