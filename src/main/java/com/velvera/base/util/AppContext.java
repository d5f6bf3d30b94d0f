/*
 * Holds the Application as a static Context for the whole process, set through setContext, which
 * also initializes the utility library, and builds a connectivity check on it.
 */
package com.velvera.base.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.Utils;

public class AppContext {
    private static Context context;

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 设置Context
     */
    public static void setContext(Application app) {
        context = app;
        Utils.init(app);
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable() {
        // Needs setContext to have run first; until then context is null and this call throws.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }
}
