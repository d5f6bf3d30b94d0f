// Stand-in for the Facebook SDK, called members only: a local account, see LoginManager.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    /** Nothing talks to Facebook, so the id and the debug flag are not needed. */
    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }
}
