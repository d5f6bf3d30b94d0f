/*
 * Static helpers that read device facts: Build fields cached as constants, a numeric network-type
 * code, ANDROID_ID, a language-country tag, a path for a hidden id file, and a unique id. The
 * unique id comes from storage, then from preferences, then from a new random UUID. Every method
 * takes its Context from the caller, and the class keeps no state besides the constants.
 */
package link.enjoy.global.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {

    /**
     * Read once, when the class loads, from android.os.Build.
     */
    protected static final String BOARD = android.os.Build.BOARD;
    protected static final String BOOTLOADER = android.os.Build.BOOTLOADER;
    protected static final String BRAND = android.os.Build.BRAND;
    protected static final String MODEL = android.os.Build.MODEL;
    protected static final String MANUFACTURER = android.os.Build.MANUFACTURER;
    protected static final String DEVICE = android.os.Build.DEVICE;
    protected static final String ANDROID_VERSION = android.os.Build.VERSION.RELEASE;
    protected static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

    /**
     * Return codes: 0 for no active network or any type other than Wi-Fi or mobile, 1 for Wi-Fi, 2
     * for mobile on UMTS while not roaming, and 3 for any other mobile link. For example, LTE
     * gives 3, and UMTS while roaming also gives 3.
     */
    public static int getAPNType(Context context) {
        //结果返回值
        int netType = 0;
        //获取手机所有连接管理对象
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取NetworkInfo对象
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        //NetworkInfo对象为空 则代表没有网络
        if (networkInfo == null) {
            return netType;
        }
        //否则 NetworkInfo对象不为空 则获取该networkInfo的类型
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            //WIFI
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            // The telephony service is fetched only for mobile networks, to check roaming.
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            //3G   联通的3G为UMTS或HSDPA 电信的3G为EVDO
            if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else {
                netType = 3;
            }
        }
        return netType;
    }

    /**
     * 获取当前设备id
     */
    public static String getAndroidId(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }

    /**
     * Returns null, so getUniqueId continues to the preference lookup.
     */
    private static String getDeviceIdFromStorage(Context context) {
        return null;
    }

    /**
     * Uses the app cache dir only when external storage is both unmounted and removable; otherwise
     * it uses a hidden folder under the public Download directory. The directory is created if
     * absent, but the returned .id file is not.
     */
    private static File getFile(Context context) {
        String path;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            path = context.getCacheDir().getPath() + File.separator + ".device";
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Download"
                    + File.separator + ".mobile.enjoy.link" + File.separator + ".device";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File tokenFile = new File(path + File.separator + ".id");
        return tokenFile;
    }

    public static String getLocale(Context context) {
        Locale sysLocale;
        // From API 24 the first entry of the user locale list is used, and before that the default
        // locale. For example, English in the US yields "en-US", while a locale with no country
        // yields "en-".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = LocaleList.getDefault().get(0);
        } else {
            sysLocale = Locale.getDefault();
        }
        return sysLocale.getLanguage() + "-" + sysLocale.getCountry();
    }

    /**
     * Tries storage first, then the "uniqueId" key in the general preference file. The first
     * non-empty value is returned; otherwise a fresh random UUID is passed to
     * saveDeviceIdToStorage and returned.
     */
    protected static String getUniqueId(Context context) {
        String uniqueId = getDeviceIdFromStorage(context);
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        String id = (String) SharedPreferencesUtils.getParam(context, "uniqueId", false, "");
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        UUID uuid = UUID.randomUUID();
        saveDeviceIdToStorage(context, uuid.toString());
        return uuid.toString();
    }

    private static void saveDeviceIdToStorage(Context context, String id) {
    }
}
