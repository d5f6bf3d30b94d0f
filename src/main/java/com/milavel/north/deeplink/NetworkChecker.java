package com.milavel.north.deeplink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.Utils;

/**
 * Reports whether the system has an active network that is also marked available.
 */
public class NetworkChecker {
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) Utils.getApp()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Can be null when no network is active, which the return check below covers.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if it is available
        return networkInfo != null && networkInfo.isAvailable();
    }
}
