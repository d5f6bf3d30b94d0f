/*
 * Estimates server time from a stored pair: a network timestamp and the local clock reading saved
 * with it. syncServerTime fetches the timestamp on an IO thread and saves both values through
 * ConfigPrefs on the main thread. getServerTime adds their difference to the current local clock.
 */
package com.velvera.base.util;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;
import com.velvera.base.net.NetUtils;

import okhttp3.Request;
import okhttp3.Response;

public class Time {
    @Keep
    public static class TimeResponse {
        @Keep
        public static class Data {
            // 服务器时间戳
            private long t;
        }
        @SerializedName("data")
        private Data time;

        public Data getTime() {
            return time;
        }
    }

    /**
     * Blocks the calling thread. Returns 0 when the response has no body; a parse failure or a
     * missing data object throws instead.
     */
    private static long fetchNetworkTime() throws Exception {
        Response response = OkGo.getInstance()
                .getOkHttpClient()
                .newCall(new Request.Builder().url("http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp").build()).execute();
        if(response.body() != null) {
            String json = response.body().string();
            TimeResponse res = NetUtils.getGson().fromJson(json, TimeResponse.class);
            return res.getTime().t;
        }
        return 0;
    }

    public static long getServerTime() {
        long localTime = System.currentTimeMillis();
        // Before the first sync, both keys default to the current time, so the offset is zero. For
        // example, stored local 1000 and stored net 1500 with now at 2000 give 2500.
        long oldLocalTime = ConfigPrefs.getLong("KEY_LOCAL_TIME", localTime);
        long oldNetTime = ConfigPrefs.getLong("KEY_NET_TIME", localTime);
        return localTime + oldNetTime - oldLocalTime ;
    }

    public static void syncServerTime() {
        rx.Observable.just("")
                .map(new rx.functions.Func1<String, Long>() {
                    @Override
                    public Long call(String s) {
                        try {
                            long time = Time.fetchNetworkTime();
                            // 如果拿不到网络时间，以本地时间为准
                            if(time > 0) {
                                return time;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed fetch falls back to the local clock, so the stored offset comes
                        // out near zero.
                        return System.currentTimeMillis();
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The local reading is taken when the value reaches the main thread, not
                        // when the fetch finished.
                        ConfigPrefs.putLong("KEY_LOCAL_TIME", System.currentTimeMillis());
                        ConfigPrefs.putLong("KEY_NET_TIME", aLong);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
