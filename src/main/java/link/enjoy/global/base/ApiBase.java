/*
 * Holds the server endpoints and the parameter set shared by SDK requests. Each endpoint constant
 * is a full address under BASE_URL. url() swaps that prefix, at request time, for the one named by
 * a system property. getCommonParams builds a fresh map of app, SDK, locale and credential values,
 * which callers extend before posting through the shared httpRequest.
 */
package link.enjoy.global.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import link.enjoy.global.base.util.DeviceUtil;
import link.enjoy.global.base.util.SharedPreferencesUtils;
import link.enjoy.global.base.util.net.HttpRequest;
import link.enjoy.global.common.login.CommonLogin;

public class ApiBase {

    protected static final String BASE_URL = "https://sdk.vendor.example/api-server/";
    /** System property that points the SDK at another server (a run's stand-in); BASE_URL by default. */
    public static final String BASE_URL_PROPERTY = "enjoy.base.url";
    private static final boolean useDebug = true;
    protected static HttpRequest httpRequest = new HttpRequest();
    protected static         String APP_START            = BASE_URL + "appapi/activite";
    protected static         String APP_TIME             = BASE_URL + "appapi/usagestatcol";
    protected static         String PAY_START            = BASE_URL + "appapi/paystart";
    protected static         String PAY_END              = BASE_URL + "appapi/payend";
    protected static         String PAY_FINISH           = BASE_URL + "appapi/payfinish";
    protected static         String API_TOKEN            = BASE_URL + "oauth/token";
    protected static         String QUERY_PAY            = BASE_URL + "appapi/purchase/valid";
    protected static         String GET_SKU_DETAIL       = BASE_URL + "appapi/skudetail";
    protected static         String REGION               = BASE_URL + "appapi/region/transsion";
    protected static         String API_SIGN_UP          = BASE_URL + "appapi/signup";
    protected static         String API_NEW_PASSWORD     = BASE_URL + "appapi/editpassword";

    /**
     * The endpoint on the server the setting names, read at each request so a run may set it late.
     */
    protected static String url(String endpoint) {
        // The endpoint must begin with BASE_URL, as every constant here does, because the prefix
        // is cut off by its length and never compared. With the property unset, url(APP_START)
        // strips BASE_URL and adds it back, returning APP_START unchanged. With the property set,
        // the same path "appapi/activite" is appended to the new base.
        return System.getProperty(BASE_URL_PROPERTY, BASE_URL) + endpoint.substring(BASE_URL.length());
    }

    protected static Map<String, String> getCommonParams(Context context) {
        Map<String, String> mapParam = new HashMap<>();

        mapParam.put("bundle", context.getPackageName());
        mapParam.put("sdkVersion", String.valueOf(GlobalConfig.SDK_VERSION_CODE));
        // lid is the current time in milliseconds, taken fresh on each call.
        mapParam.put("lid", String.valueOf(System.currentTimeMillis()));
        // The advertising id is stored by a background thread in EnjoyGlobalBase, so madid is left
        // out until that value is stored and whenever it is empty.
        String gAdsId = (String) SharedPreferencesUtils.getParam(context,"google_ads_id",false,"");
        if(!TextUtils.isEmpty(gAdsId)){
            mapParam.put("madid",gAdsId);
        }
        mapParam.put("lang", DeviceUtil.getLocale(context));
        mapParam.put("client_id", AppInfo.getInstance().getAppId());
        mapParam.put("client_secret", AppInfo.getInstance().getSecret());
        mapParam.put("market", AppInfo.getInstance().getMarket());
        //Login
        String commonLoginPath = "link.enjoy.global.common.login.CommonLogin";
        // Checking for the class first means CommonLogin is touched only when the login plugin can
        // be loaded; access_token is added only for a logged-in user.
        if (ClassUtil.classIsExist(commonLoginPath)) {
            if (CommonLogin.getInstance().isLogin()) {
                mapParam.put("access_token", CommonLogin.getInstance().getUserToken());
            }
        }
        return mapParam;
    }
}
