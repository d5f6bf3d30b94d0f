/*
 * Callback base for HTTP results: subclasses must handle the parsed JSON response, and errors are
 * only logged unless onError is overridden.
 */
package link.enjoy.global.base.util.net;

import com.google.gson.JsonObject;

import link.enjoy.global.base.util.LogUtil;

public abstract class HttpRequestCallBack {
    private static final String TAG = "HttpRequestCallBack";

    protected abstract void onResponse(JsonObject data);

    protected void onError(String errorCode, String errorMsg) {
        LogUtil.e(TAG, errorCode + ":::" + errorMsg);
    }
}
