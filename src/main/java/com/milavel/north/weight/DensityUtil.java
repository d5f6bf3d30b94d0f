package com.milavel.north.weight;

import com.blankj.utilcode.util.SizeUtils;

/**
 * dp to pixel conversion; both names are in use.
 */
public class DensityUtil {
    public static int dpToPx(int dp) {
        return SizeUtils.dp2px(dp);
    }

    /**
     * Same as dpToPx.
     */
    public static int dp2px(int dp) {
        return dpToPx(dp);
    }
}
