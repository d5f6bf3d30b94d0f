/*
 * Exposes a channel getter that, as written, throws NullPointerException on every call.
 */
package com.velvera.base.app;

public class AppInfo {

    public String getChannel() {
        throw new NullPointerException();
    }
}
