/*
 * Stand-in for the request builders of the okgo HTTP library (com.lzy.okgo.request): headers,
 * then a synchronous execute through OkGo's OkHttp client, retried on connection failures as
 * often as OkGo's retry count says.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** The body to send, or null for none. */
    protected abstract RequestBody body();

    protected abstract String method();

    public Response execute() throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        if (HttpHeaders.getUserAgent() != null) builder.header("User-Agent", HttpHeaders.getUserAgent());
        for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        okhttp3.Request request = builder.method(method(), body()).build();
        int retries = OkGo.getInstance().getRetryCount();
        while (true) {
            try {
                return OkGo.getInstance().getOkHttpClient().newCall(request).execute();
            } catch (IOException e) {
                if (retries-- <= 0) throw e;
            }
        }
    }
}
