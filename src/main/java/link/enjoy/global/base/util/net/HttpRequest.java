package link.enjoy.global.base.util.net;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Static helper that runs GET and POST requests as HttpTask instances on a shared pool. Every task
 * it starts is kept in taskList until it finishes or cancelAllRequest is called.
 */
public class HttpRequest {

    private final static String TAG = "HttpRequest";

    /**
     * A task removes itself when it finishes; cancelAllRequest empties it.
     */
    static List<AsyncTask> taskList = new ArrayList<>();

    /**
     * The pool keeps no core threads. Since the maximum is unbounded, a new thread is only made
     * when the 128-slot queue is full. At that point the oldest queued request is dropped and
     * never gets a callback.
     */
    private static ExecutorService executors = new ThreadPoolExecutor(
            0,                                                 //corePoolSize  核心线程数(即线程池中常驻的线程数)
            Integer.MAX_VALUE,                                 //maximumPoolSize  最大线程数(能创建的最大的线程数)
            20L,                                               //keepAliveTime  空闲线程存活时间
            TimeUnit.SECONDS,                                  // 时间单位
            new ArrayBlockingQueue<Runnable>(128),        //任务队列workQueue
            new ThreadPoolExecutor.DiscardOldestPolicy());     //饱和策略handler, DiscardOldestPolicy: 队列已满时丢弃队列中最早的任务

    /**
     * Interrupts every task started since the last clear, then forgets them all. Cancelled tasks
     * skip onPostExecute, so their callbacks never fire.
     */
    public static void cancelAllRequest() {
        for (int i = 0; i < taskList.size(); i++) {
            taskList.get(i).cancel(true);
        }
        taskList.clear();
    }

    /**
     * Builds "k1=v1&k2=v2" with only the values URL-encoded. Keys are appended as they are. A null
     * map gives "", and a null value gives "k=".
     */
    private String getParamStr(final Map<String, String> param) {
        Map<String, String> paramMap = param == null ? new HashMap<String, String>() : param;
        StringBuilder params = new StringBuilder();
        Set<Map.Entry<String, String>> paramEntrys = paramMap.entrySet();
        for (Map.Entry<String, String> entry : paramEntrys) {
            params.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue())).append("&");
        }
        // drop the trailing "&"
        return params.length() > 0 ? params.substring(0, params.length() - 1) : "";
    }

    /**
     * The query string is appended to url inside HttpTask, not here.
     */
    public void get(Context context, final String url, final Map<String, String> param, final HttpRequestCallBack callback) {
        HttpTask task = new HttpTask(context, getParamStr(param), "GET", callback);
        taskList.add(task.executeOnExecutor(executors, url));
    }

    /**
     * The parameters are sent as a form-encoded body.
     */
    public void post(Context context, final String url, final Map<String, String> param, final HttpRequestCallBack callback) {
        HttpTask task = new HttpTask(context, getParamStr(param), "POST", callback);
        taskList.add(task.executeOnExecutor(executors, url));
    }

}
