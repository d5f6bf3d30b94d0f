/*
 * Formats timestamps as short relative labels or as dates in a caller-given pattern.
 * formatRelative first checks whether the timestamp falls on the previous calendar day and returns
 * R.string.zuotian with an HH:mm time. Otherwise, within the same calendar day it picks
 * R.string.ganggang, R.string.fenzhongqian or R.string.xiaoshiqian from the elapsed milliseconds.
 * Other days in the same year give MM-dd, and other years give yyyy-MM-dd. formatDate builds a new
 * formatter per call and returns "" if the pattern is rejected.
 */
package com.velvera.base.util;

import com.blankj.utilcode.util.StringUtils;
import com.velvera.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * These formatters are created once and shared by every formatRelative call, using the default
     * locale and time zone current at class load.
     */
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static String formatRelative(long timestamp) {
        long now = System.currentTimeMillis();
        // A timestamp later today than now gives a negative diff, which is below 60000 and so
        // takes the first branch below.
        long diff = now - timestamp;

        Calendar nowCal = Calendar.getInstance();
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(timestamp);

        Calendar dayBefore = Calendar.getInstance();
        dayBefore.add(Calendar.DAY_OF_YEAR, -1);
        // Yesterday is checked on its own date, so 31 Dec still counts as yesterday on 1 Jan.
        if (dayBefore.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR)
                && dayBefore.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR)) {
            return StringUtils.getString(R.string.zuotian, timeFormat.format(lastCal.getTime()));
        }
        if (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR)) { //同年
            if (nowCal.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR)) {//同一天
                // Example: now 10:30:00, timestamp 10:29:30, diff 30000 ms, so R.string.ganggang
                // is returned.
                if (diff < 60000L) {//一分钟内 刚刚
                    return CommonExtKt.getStringRes(R.string.ganggang);
                } else if (diff < 3600000L) {//一小时内 x分钟钱
                    // Integer division floors: a diff of 1500000 ms (10:05 to 10:30) gives 25, and
                    // 119 seconds gives 1.
                    return StringUtils.getString(R.string.fenzhongqian, (diff / 60000L));
                } else { //x小时钱
                    // Example: 08:00 to 10:30 is 9000000 ms, and 9000000 / 3600000 gives 2.
                    return StringUtils.getString(R.string.xiaoshiqian, (diff / 3600000L));
                }
            } else if (nowCal.get(Calendar.DAY_OF_YEAR) - 1 == lastCal.get(Calendar.DAY_OF_YEAR)) {//昨天。。。
                return StringUtils.getString(R.string.zuotian, timeFormat.format(lastCal.getTime()));
            } else {//其他 06-15
                return monthDayFormat.format(lastCal.getTime());
            }
        } else { //不同年 1970-01-01
            return dateFormat.format(lastCal.getTime());
        }
    }

    public static String formatDate(long dateL, String format) {
        try {
            // An invalid pattern makes this constructor throw IllegalArgumentException, which the
            // catch turns into an empty string.
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            Date date = new Date(dateL);
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
