/*
 * Wraps two private SharedPreferences files: general data in "enjoy_data", and order data in
 * "order_data", which is chosen when isOrder is true. getParam and setParam pick the typed getter
 * or putter from the runtime class name of the default or value. The order helpers store each
 * order as JSON text under a key built from its transaction id.
 */
package link.enjoy.global.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * SharedPreferences管理类
 */

public class SharedPreferencesUtils {

    private static final String FILE_NAME = "enjoy_data";
    /**
     * Orders live in a separate file, so clearAll(context, false) leaves them untouched.
     */
    private static final String ORDER_NAME = "order_data";
    public static final String ORDER_INFO_PREFIX = "order_";

    /**
     * 清空SharedPreferences
     *
     * @param isOrder 是否是订单信息，订单信息以单独的文件存在
     */
    public static void clearAll(Context context, boolean isOrder) {
        SharedPreferences sp = context.getSharedPreferences(isOrder ? ORDER_NAME : FILE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * Returns null when the key is absent or empty. Stored text must be a JSON object, or Gson
     * throws.
     */
    public static JsonObject getOrderInfo(Context context, String transaction_id) {
        String info = (String) getParam(context, ORDER_INFO_PREFIX + transaction_id, true, "");
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        JsonObject returnData = new Gson().fromJson(info, JsonObject.class);
        return returnData;
    }

    /**
     * 从SharedPreferences获取数据
     */
    public static Object getParam(Context context, String key, boolean isOrder, Object defaultObject) {
        // Dispatches on the default's simple class name, so the default fixes the type and must
        // not be null. Only String, Integer, Boolean, Float and Long are handled; any other type
        // returns null without reading.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(isOrder ? ORDER_NAME : FILE_NAME, Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 移除一项
     */
    public static void remove(Context context, String key, boolean isOrder) {
        SharedPreferences sp = context.getSharedPreferences(isOrder ? ORDER_NAME : FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void removeOrderInfo(Context context, String transaction_id) {
        remove(context, ORDER_INFO_PREFIX + transaction_id, true);
    }

    public static void saveOrderInfo(Context context, JsonObject jsonObject) {
        // The key is order_ plus tx_id, so tx_id "abc" is stored as "order_abc" in order_data.
        // jsonObject must contain tx_id, or get returns null and getAsString throws.
        setParam(context, ORDER_INFO_PREFIX + jsonObject.get("tx_id").getAsString(), true, jsonObject.toString());
    }

    /**
     * 保存数据到SharedPreferences中
     */
    public static void setParam(Context context, String key, boolean isOrder, Object value) {
        // Uses the same type dispatch as getParam, and a value of any other type leaves the editor
        // empty, so apply writes nothing. apply updates memory at once and writes the file
        // asynchronously.
        String type = value.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(isOrder ? ORDER_NAME : FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }
}
