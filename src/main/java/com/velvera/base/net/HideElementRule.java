/*
 * Carries a url and a script string, readable only through getters and set by no constructor or
 * setter here, plus static helpers that list the declared component class names of the running
 * app. Each helper asks the PackageManager about the app's own package, using the application
 * context from Utils, for one component kind. It copies each name into a fresh list. Any failure
 * is swallowed, so callers get an empty list rather than an exception.
 */
package com.velvera.base.net;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class HideElementRule {

    public static final String KEY = "HideElementRule";

    private String url;
    /**
     * 脚本
     */
    private String script;

    public String getScript() {
        return script;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 全部Activity
     */
    public static List<String> getAllActivities() {
        List<String> list = new ArrayList<>();
        try {
            Context context = Utils.getApp();
            String pkgName = context.getPackageName();
            // The GET_ACTIVITIES flag is required; without it the activities array is null, the
            // loop throws, and the catch leaves the list empty.
            ActivityInfo[] arr = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo a : arr) {
                list.add(a.name);
            }
        } catch (Throwable ignore) {
        }
        // Never null: an app with no activities, or any lookup failure, gives an empty list.
        return list;
    }

    /**
     * 全部Provider
     */
    public static List<String> getAllProviders() {
        List<String> list = new ArrayList<>();
        try {
            Context context = Utils.getApp();
            String pkgName = context.getPackageName();
            // With no providers declared this array is null, so the loop throws and the empty list
            // is returned.
            ProviderInfo[] arr = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo a : arr) {
                list.add(a.name);
            }
        } catch (Throwable ignore) {
        }
        return list;
    }

    /**
     * Same pattern as the activity and provider lists, using GET_SERVICES and the services array.
     */
    public static List<String> getAllServices() {
        List<String> list = new ArrayList<>();
        try {
            Context context = Utils.getApp();
            String pkgName = context.getPackageName();
            ServiceInfo[] arr = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SERVICES).services;
            for (ServiceInfo a : arr) {
                list.add(a.name);
            }
        } catch (Throwable ignore) {
        }
        return list;
    }
}
