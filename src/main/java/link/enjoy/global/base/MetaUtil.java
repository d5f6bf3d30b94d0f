/*
 * Reads the SDK's settings from string entries in the app manifest's meta-data, one key per
 * setting. The config entry is stored Base64-encoded and returned decoded.
 */
package link.enjoy.global.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

class MetaUtil {
    protected static String getAppId(Context context) {
        return getMetaDataFromApp(context, "enjoy.appid");
    }

    protected static String getConfig(Context context) {
        String enjoyConfig = getMetaDataFromApp(context, "enjoy.global.config");
        // Flag 0 is Base64.DEFAULT, and the decoded bytes become a string in the platform's
        // default charset.
        return new String(Base64.decode(enjoyConfig.getBytes(), 0));
    }

    protected static String getMarket(Context context) {
        return getMetaDataFromApp(context, "enjoy.market");
    }

    /**
     * Reads a string value from the application's manifest meta-data; returns "" if that fails.
     */
    private static String getMetaDataFromApp(Context context, String key) {
        String value;
        try {
            // A key missing from a meta-data bundle that does exist gives null rather than "",
            // since Bundle.getString returns null without throwing.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;

    }

    protected static String getSecret(Context context) {
        return getMetaDataFromApp(context, "enjoy.secret");
    }
}
