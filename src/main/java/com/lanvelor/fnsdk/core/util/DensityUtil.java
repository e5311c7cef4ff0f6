package com.lanvelor.fnsdk.core.util;

import android.content.Context;

public class DensityUtil {
    /** The id of the app's resource of that name and type, 0 when it has none. */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
