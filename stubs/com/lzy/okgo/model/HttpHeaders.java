/*
 * Stand-in for com.lzy.okgo.model.HttpHeaders of the okgo HTTP library: the User-Agent sent with
 * every OkGo request.
 */
package com.lzy.okgo.model;

public class HttpHeaders {
    private static String userAgent;

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    /**
     * Stays null until set here, while okgo builds a default agent instead.
     */
    public static String getUserAgent() {
        return userAgent;
    }
}
