/*
 * Keeps pending orders in private SharedPreferences so they can be found again by sku. saveOrder
 * writes the order JSON under "order_" plus the sku in the "order_data" file, loadOrder reads it
 * back and removeOrder deletes it. The generic helpers pick "order_data" or "enjoy_data" by the
 * isOrder flag and dispatch on the runtime class of the value.
 */
package link.enjoy.global.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

class OrderStorage {
    /**
     * 此处在SharePreferences中保存订单信息
     */
    public static void saveOrder(Context context, JsonObject payPara) {
        // payPara must contain a "sku" entry, or getAsString throws. Because the key is per sku,
        // saving a second order for the same sku overwrites the first.
        String sku = payPara.get("sku").getAsString();
        putValue(context, "order_" + sku, true, payPara.toString());
    }

    /**
     * sku must match the one used in saveOrder.
     */
    public static void removeOrder(Context context, String sku) {
        removePref(context, "order_" + sku, true);
    }

    public static void putValue(Context context, String key, boolean isOrder, Object data) {
        // Dispatches on the simple class name. A value of any other type, e.g. a Double, matches
        // no branch, and the apply below then writes nothing.
        String type = data.getClass().getSimpleName();
        SharedPreferences.Editor editor = context.getSharedPreferences(isOrder ? "order_data" : "enjoy_data", Context.MODE_PRIVATE)
                .edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) data);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 获取缓存中的订单信息
     * @param sku 商品 sku
     */
    public static JsonObject loadOrder(Context context, String sku) {
        // The empty-string default selects the String branch of getValue. When no order is stored,
        // that gives "" and so a null result.
        String orderStr = (String) getValue(context, "order_" + sku, true, "");
        JsonObject payPara = null;
        if (!TextUtils.isEmpty(orderStr)) {
            payPara = new Gson().fromJson(orderStr, JsonObject.class);
        }
        return payPara;
    }

    public static Object getValue(Context context, String key, boolean isOrder, Object defaultObject) {
        // defaultObject decides both the type that is read and the fallback value, so it must be
        // non-null. An unsupported type returns null without reading anything.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences settings = context.getSharedPreferences(isOrder ? "order_data" : "enjoy_data", Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            // SharedPreferences throws ClassCastException if the key was stored with a different
            // type.
            return settings.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return settings.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return settings.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return settings.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return settings.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static void clearPrefs(Context context, boolean isOrder) {
        // Removes every key in the chosen file; for example, with isOrder true it drops all saved
        // orders.
        context.getSharedPreferences(isOrder ? "order_data" : "enjoy_data", Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

    /**
     * 移除首选项
     * @param context Context
     * @param key 键
     * @param isOrder true,操作订单数据(order_data)，否则操作应用数据(enjoy_data)
     */
    public static void removePref(Context context, String key, boolean isOrder) {
        SharedPreferences settings = context.getSharedPreferences(isOrder ? "order_data" : "enjoy_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.apply();
    }

}
