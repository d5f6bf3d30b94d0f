/*
 * Counts how long the app stays in the foreground during one run and reports it. The constructor
 * first uploads records that earlier runs saved in preferences. It then starts a looper thread
 * with two timers: a one-second counter and a save loop that writes the current record to
 * preferences. Separately, a main-thread loop uploads the current record every minute. The started
 * and stopped callbacks toggle isForeground, which gates the counting, the saving and the minute
 * uploads.
 */
package link.enjoy.global.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import link.enjoy.global.base.util.LogUtil;
import link.enjoy.global.base.util.SharedPreferencesUtils;
import link.enjoy.global.base.util.net.HttpRequestCallBack;

/**
 * 活动时长统计辅助类
 */
class TimeHelper implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "TimeHelper";

    private long startTime;

    /**
     * Random for each instance. It keys this run's record in lastData and in the saved JSON, and
     * it is the one entry kept when older records are cleared after an upload.
     */
    private final String uuid;

    /**
     * Foreground time in milliseconds, added in steps of 1000 on the timer thread. It is volatile
     * so the main-thread upload reads a current value.
     */
    private volatile long runTime = 0;
    private Context appContext;
    /**
     * Preference key in the general file. It holds a JSON map from uuid to record.
     */
    private String timeKey = "time_key";

    public TimeHelper(Activity activity) {
        // Registering here makes onActivityStarted and onActivityStopped update isForeground for
        // every activity of the app.
        activity.getApplication().registerActivityLifecycleCallbacks(this);


        appContext = activity.getApplicationContext();
        uuid = UUID.randomUUID().toString();
        // 尝试上传之前存储的信息
        String lastTimeInfo = (String) SharedPreferencesUtils.getParam(activity, timeKey, false, "");
        if (!TextUtils.isEmpty(lastTimeInfo)) {
            LogUtil.e(TAG, "TimeHelper: " + lastTimeInfo);
            // The TypeToken keeps the nested generic type so Gson builds maps of strings rather
            // than untyped objects.
            Type t = new TypeToken<Map<String, Map<String,String>>>() {}.getType();
            lastData = new Gson().fromJson(lastTimeInfo, t);
            // entries is a view backed by lastData, so removals in the callback below delete
            // records from lastData itself, and save writes the trimmed map back on its next pass.
            final Set<Map.Entry<String, Map<String,String>>> entries = lastData.entrySet();
            List<Map<String,String>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> entry : entries) {
                list.add(entry.getValue());
            }
            // Uploads all stored records as one JSON array, each item holding uuid, start_time and
            // run_time.
            Api.appTime(activity, new Gson().toJson(list), new HttpRequestCallBack() {
                @Override
                protected void onResponse(JsonObject jsonObject) {
                    // 上传数据成功后 清空; locked against the save timer's thread
                    synchronized (TimeHelper.this) {
                        final Iterator<Map.Entry<String, Map<String, String>>> iterator = entries.iterator();
                        while (iterator.hasNext()) {
                            final Map.Entry<String, Map<String, String>> next = iterator.next();
                            final String key = next.getKey();
                            // Keeps only this instance's own record, which save may have added
                            // while the upload was in flight. Records from every earlier run are
                            // dropped.
                            if (!key.equals(uuid)) {
                                iterator.remove();
                            }
                        }
                    }

                }
            });
        }

        // Taken after the old data is handled, and sent as start_time in every record of this run.
        startTime = System.currentTimeMillis();
        // The counter and save timers run on their own looper thread, while request() reads the
        // same fields from the main thread; those fields are volatile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // prepare must come before start and save, because both build Handlers on
                // Looper.myLooper(). loop then runs their posted tasks on this thread.
                Looper.prepare();
                start();
                save();
                Looper.loop();
            }
        }).start();
        // Called on the constructing thread, but it posts to the main looper, so the upload loop
        // runs on the main thread.
        request();
    }

    /**
     * Records from runs not yet confirmed as uploaded, keyed by uuid. It stays null until it is
     * loaded or first saved, and later changes to it happen under synchronized on this instance.
     */
    private Map<String, Map<String,String>> lastData;

    /**
     * Builds a fresh snapshot on each call, with every value as a string. For example, after 90
     * foreground seconds run_time is "90000".
     */
    private Map<String,String> getData() {
        Map<String,String> data = new HashMap<>();
        data.put("uuid", uuid);
        data.put("start_time", String.valueOf(startTime));
        data.put("run_time", String.valueOf(runTime));
        return data;
    }

    /**
     * 判断当前应用是否在前台
     */
    private boolean isForeground(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfo == null) {
            return false;
        }
        // The first process whose importance is foreground or visible decides the result: true
        // only if its name equals this package. If no process qualifies, the result is false.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfo) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return processInfo.processName.equals(context.getPackageName());
            }
        }
        return false;
    }

    // 上传活动时长信息
    private void request() {
        // Fires every 60 s, because each run reschedules itself whether or not it uploaded. The
        // upload is skipped while the app is in the background, and the response is ignored.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                final List<Map<String,String>> list = new ArrayList<>();

                list.add(getData());
                if (isForeground) {
                    Api.appTime(appContext, new Gson().toJson(list), new HttpRequestCallBack() {
                        @Override
                        protected void onResponse(JsonObject jsonObject) {
                        }
                    });
                }
                request();
            }
        }, 60000);
    }

    private void save() {
        // Must run on the looper thread, since the Handler binds to Looper.myLooper(). The first
        // pass comes after 11 s and later passes every 10 s, so a killed process loses at most
        // about the last 10 s of counted time.
        final Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String,String> data = getData();
                if (isForeground) {
                    // Uses the same lock as the upload callback, so the put and the iterator
                    // removal never interleave.
                    synchronized (TimeHelper.this) {
                        if (lastData == null) {
                            lastData = new HashMap<>();
                        }
                        lastData.put(uuid, data);
                        LogUtil.v(TAG, "save: " + new Gson().toJson(lastData));
                        SharedPreferencesUtils.setParam(appContext, timeKey, false, new Gson().toJson(lastData));
                    }
                }
                handler.postDelayed(this, 10 * 1000);
            }
        },11 * 1000);
    }

    private void start() {
        // Ticks once a second on the looper thread and adds 1000 only while in the foreground.
        // runTime is written only here, so the read-add-write needs no lock.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isForeground) {
                    runTime = runTime + 1000;
                }
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Starts true, so counting begins at once. It is volatile because the main thread writes it
     * and the timer thread reads it.
     */
    volatile boolean isForeground = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only re-checks while flagged as background, and lets ActivityManager confirm before
        // counting resumes.
        if(!isForeground) {
            if(isForeground(activity)) {
                isForeground = true;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When an activity stops while flagged as foreground, asks ActivityManager. Once no
        // process of the app is foreground or visible, counting, saving and uploads pause.
        if(isForeground) {
            if(!isForeground(activity)) {
                isForeground = false;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
