/*
 * Runs one HTTP request on a background thread and hands the outcome to an HttpRequestCallBack on
 * the main thread. doInBackground appends the androidid pair and calls getHttpUrlConn, which opens
 * the connection through getHttpUrlConnection, puts the params in the query for GET or in the body
 * for POST, and reads the reply with getResult. On a non-200 status or an IOException it returns
 * null and leaves errorCode and errorMsg in fields, which onPostExecute reads later. onPostExecute
 * removes the task from HttpRequest.taskList, parses a non-empty body with Gson and then calls
 * either onResponse or onError.
 */
package link.enjoy.global.base.util.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import link.enjoy.global.base.util.DeviceUtil;
import link.enjoy.global.base.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class HttpTask extends AsyncTask<String, Void, String> {

    /**
     * Both timeouts are in milliseconds, so connecting and each read wait at most 15 seconds.
     */
    private static final int READ_TIMEOUT = 15000;
    private static final int CONNECTION_TIMEOUT = 15000;
    public static final String HTTP_METHOD_GET = "GET";
    public static final String HTTP_METHOD_POST = "POST";
    /**
     * Set only on failure inside getHttpUrlConn and read by onPostExecute when the result is
     * empty; errorCode holds the HTTP status, or -1 for an IOException.
     */
    private String errorMsg;
    private String errorCode;
    private String requestMethod = HTTP_METHOD_GET;
    private HttpRequestCallBack callBack;
    private String params;
    private Context context;
    /**
     * Final request URL, including the GET query, kept for the response log.
     */
    String url;

    /**
     * Leaves context null, and doInBackground still passes that context to
     * DeviceUtil.getAndroidId.
     */
    public HttpTask(String params, final String requestMethod, HttpRequestCallBack callBack) {
        this.params = params;
        this.requestMethod = requestMethod;
        this.callBack = callBack;
    }

    public HttpTask(Context context, String params, final String requestMethod, HttpRequestCallBack callBack) {
        this.params = params;
        this.requestMethod = requestMethod;
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * Returns the body of a 200 reply, or null on any other status or on an IOException, after
     * setting errorCode and errorMsg; the finally block disconnects whenever a connection was
     * opened.
     */
    private String getHttpUrlConn(String urlStr, String param) {
        HttpURLConnection urlConnection = null;
        try {
            if (requestMethod.equals(HTTP_METHOD_GET)) {
                // For GET the params go into the query: a URL ending in /p?a=1 with params b=2
                // becomes /p?a=1&b=2, while /p becomes /p?b=2.
                urlStr += urlStr.contains("?") ? ("&" + param) : ("?" + param);
            }

            url = urlStr;

            LogUtil.net("EnjoyHttp-Url:", urlStr);
            LogUtil.net("EnjoyHttp-Params:", param);
            urlConnection = getHttpUrlConnection(urlStr);
            urlConnection.setRequestMethod(requestMethod);
            // Only a POST writes a body; with output on, the connection would send a GET as POST.
            urlConnection.setDoOutput(requestMethod.equals(HTTP_METHOD_POST));
            if (requestMethod.equals(HTTP_METHOD_POST)) {
                DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                // The body is the same key=value&... string as a GET query, written as UTF-8 to
                // match the form Content-Type set in getHttpUrlConnection.
                dos.write(param.getBytes("utf-8"));
                dos.flush();
                dos.close();
            }


            int responseCode = urlConnection.getResponseCode();
            String result = null;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = getResult(urlConnection.getInputStream());
                return result;
            } else {
                // Starts as the HTTP status text and is replaced below by the server's
                // detailMessage when the error body is JSON with a non-empty one.
                errorMsg = urlConnection.getResponseMessage();
                InputStream errorStream = urlConnection.getErrorStream();
                // A reply without a body has no error stream.
                result = errorStream == null ? null : getResult(errorStream);

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // A body that is not JSON or has no detailMessage throws JSONException
                        // here, so the status text is kept.
                        String msg = resultJson.getString("detailMessage");
                        if (!TextUtils.isEmpty(msg)) {
                            errorMsg = msg;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The numeric status as text, for example "404", becomes the error code passed to
                // onError.
                errorCode = String.valueOf(urlConnection.getResponseCode());
                return null;
            }
        } catch (IOException e) {
            // -1 marks a transport failure rather than an HTTP status.
            errorCode = "-1";
            errorMsg = e.getLocalizedMessage();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * connectionInit
     *
     * @param urlStr urlStr
     */
    public static HttpURLConnection getHttpUrlConnection(String urlStr) {
        HttpURLConnection connection = null;
        try {
            // Returns null when the URL is malformed or opening the connection fails.
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoInput(true);
            // DoOutput is set again for each request's method.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Charset", "UTF-8");
            // The form content type matches the key=value&... string that HttpRequest builds from
            // the param map.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return connection;
    }


    /**
     * Reads line by line and joins the lines with no separator, so line breaks in the body are
     * dropped; closing the reader also closes the stream.
     */
    private String getResult(InputStream inputStream) throws IOException {
        InputStreamReader reader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(reader);
        String temp = null;
        StringBuilder builder = new StringBuilder();
        while ((temp = bufferedReader.readLine()) != null) {
            builder.append(temp);
        }
        reader.close();
        return builder.toString();
    }

    @Override
    protected String doInBackground(String... urls) {
        // A task cancelled before it starts sends no request.
        if (isCancelled()) {
            return null;
        }
        if (urls.length == 0) {
            return null;
        }

        //append android_id to every request
        params = params + "&androidid=" + DeviceUtil.getAndroidId(context);

        // Only the first URL is used; params already carries the appended androidid pair.
        return getHttpUrlConn(urls[0], params);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A finished task is no longer kept for cancelAllRequest.
        HttpRequest.taskList.remove(this);
        // A cancelled task delivers nothing to the callback.
        if (isCancelled()) {
            return;
        }
        LogUtil.net("EnjoyHttp-Response:", url);
        LogUtil.net("EnjoyHttp-Response:", result);

        if (callBack == null) {
            return;
        }

        // A null or empty result, such as any failure from getHttpUrlConn, is reported with the
        // stored errorCode and errorMsg.
        if (!TextUtils.isEmpty(result)) {
            try {
                BaseResponse res = new Gson().fromJson(result, BaseResponse.class);
                // A body without a code field is outside the BaseResponse envelope: a
                // detailMessage key is reported as error -2, and anything else is passed whole to
                // onResponse.
                if (TextUtils.isEmpty(res.getCode())) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("detailMessage")) {
                            callBack.onError("-2", json.getString("detailMessage"));
                        } else {
                            callBack.onResponse(new Gson().fromJson(result, JsonObject.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onError("-1", "error response");
                    }
                } else if (res.getCode().equals("1000")) {
                    callBack.onResponse(res.getData());
                } else {
                    callBack.onError(res.getCode(), res.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onError("-1", e.getLocalizedMessage());
            }
        } else {
            callBack.onError(errorCode, errorMsg);
        }

        this.cancel(true);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (isCancelled()) {
            return;
        }
        super.onProgressUpdate(values);
    }
}
