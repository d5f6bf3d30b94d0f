/*
 * Stand-in for com.lzy.okgo.request.PostRequest of the okgo HTTP library (see Request): a form
 * of the params, or the string given to upString.
 */
package com.lzy.okgo.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private final Map<String, String> params = new LinkedHashMap<>();
    private String content;
    private MediaType contentType;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(Map<String, String> map) {
        params.putAll(map);
        return this;
    }

    public PostRequest<T> upString(String string, MediaType type) {
        content = string;
        contentType = type == null ? TEXT : type;
        return this;
    }

    @Override
    protected RequestBody body() {
        if (content != null) return RequestBody.create(content, contentType);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        return form.build();
    }

    @Override
    protected String method() {
        return "POST";
    }
}
