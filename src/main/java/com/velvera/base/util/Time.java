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
     * Returns 0 when the response has no body. A reply without "data" throws NullPointerException,
     * which the caller catches.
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
        long oldNetTime = SpUtils.getLong("KEY_LOCAL_TIME", localTime);
        long oldLocalTime = SpUtils.getLong("KEY_NET_TIME", localTime);
        // Adds the offset saved at the last sync to the current clock. Example: stored 1000 under
        // KEY_LOCAL_TIME and 1500 under KEY_NET_TIME, now 2000, gives 2000 + 1500 - 1000 = 2500.
        // Before any sync both reads default to now, so the offset is 0.
        return localTime + oldLocalTime - oldNetTime ;
    }

    public static void syncServerTime() {
        oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO.o00ud4ud4ud6ud2o0Oud60ud3ud30ud30.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0("")
                .o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(new oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO.oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO.oud3ud3ooud5000oud4ud4Oud40ud6o_2<String, Long>() {
                    @Override
                    public Long call(String s) {
                        try {
                            // Any failure, or a non-positive timestamp, falls back to the local
                            // clock, so the saved offset becomes about zero.
                            long time = Time.fetchNetworkTime();
                            // 如果拿不到网络时间，以本地时间为准
                            if(time > 0) {
                                return time;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return System.currentTimeMillis();
                    }
                })
                .o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(rx.android.Oud60ud50Oud6ud3ud3ud5ud3oud4ud4ud6oO.o00ud4ud4ud6ud2o0Oud60ud3ud30ud30.OÖ0Õ0OÖÓÓÕÓoÔÔÖoO())
                .OÖ0Õ0OÖÓÓÕÓoÔÔÖoO(oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO.oud4Oud2oOud40ud5ud60Oud2ud4.o00ud4ud4ud6ud2o0Oud60ud3ud30ud30.oÓÓooÕ000oÔÔOÔ0Öo())
                .o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(new oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO.Oud60ud50Oud6ud3ud3ud5ud3oud4ud4ud6oO<Long>() {
                    @Override
                    public void o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(Throwable e) {
                    }

                    @Override
                    public void o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(Long aLong) {
                        // Both values are saved together, so getServerTime can subtract one from
                        // the other to get the offset.
                        SpUtils.putLong("KEY_LOCAL_TIME", System.currentTimeMillis());
                        SpUtils.putLong("KEY_NET_TIME", aLong);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
