package com.lanvelor.fn.common.realname.core.dialog;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lanvelor.fn.common.realname.core.ResourceHelper;

class DimenUtil {

    static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    static Drawable getAssetDrawable(String name) {
        return ResourceHelper.getInstance().getDrawable(name);
    }
}
