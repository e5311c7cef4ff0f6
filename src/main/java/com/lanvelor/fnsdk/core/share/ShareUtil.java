package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ShareUtil {
    /** The app's "fnsdk_share_<channel>" drawable, null when it has none. */
    public static Bitmap getShareIcon(Context context, String shareTo) {
        if (context == null || shareTo == null) {
            return null;
        }
        int id = context.getResources().getIdentifier("fnsdk_share_" + shareTo, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
