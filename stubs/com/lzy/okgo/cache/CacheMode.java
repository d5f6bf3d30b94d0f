/*
 * Stand-in for com.lzy.okgo.cache.CacheMode of the okgo HTTP library: the cache policy set on
 * OkGo. Only the mode the app uses is here; requests are never cached.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
