package com.velvera.base.net;

import androidx.annotation.Keep;

/**
 * A server reply as the bridge hands it over: {"code":200,"msg":...,"data":...}.
 */
@Keep
public class Response<T> {
    /**
     * Names must match the reply's keys code, msg and data. There are no setters, so only parsing
     * fills them.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * 200 is the only code that carries data; ResponseObserver treats every other code as an error.
     */
    public boolean isOk() {
        return code == 200;
    }
}
