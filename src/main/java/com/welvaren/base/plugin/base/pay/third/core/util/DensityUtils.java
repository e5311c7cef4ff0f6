package com.welvaren.base.plugin.base.pay.third.core.util;

import android.content.Context;

/**
 * dp 与 px 换算工具（支付界面使用）
 */
public class DensityUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp(Context context, float dp) {
        return toPxRound(context, dp);
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        return toPxRound(context, dp);
    }

    /**
     * dip 转 px，四舍五入
     */
    public static int dipToPx(Context context, float dp) {
        return toPxRound(context, dp);
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        return toPxRound(context, dp);
    }

    /**
     * dip 转 px，四舍五入
     */
    public static int dip2px(Context context, float dp) {
        return toPxRound(context, dp);
    }

    /**
     * dp 转 px，舍去小数
     */
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * dp 转 px，四舍五入（负值向零外取整）
     */
    public static int toPxRound(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
