/*
 * Queries screen and window state of an activity or device for foldable and multi-window support,
 * mostly through resources or reflection, and turns any exception into a printed stack trace and a
 * 0 or false result. A static configuration snapshot taken by init is shared by every instance and
 * updated in place by getScreenMode, so init must run before screen changes are checked. The
 * super* methods wrap the boolean checks for callers that expect a listener callback, reporting 0
 * for true and 1 for false.
 */
package com.lanvelor.fnsdk.core.util.foldable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.lang.reflect.Method;

public class AbsFNFoldableAdapter {

	private static Context appContext;
	/**
	 * Copy of the last seen configuration, so each later diff is taken against the previous call
	 * rather than the state at init.
	 */
	private static Configuration cachedConfiguration;
    private SsjjFNListener listener;

	public static void init(Context applicationContext) {
		try {
            // Copied so updateFrom can change this snapshot without touching the live resources
            // configuration.
            cachedConfiguration = new Configuration(applicationContext.getResources().getConfiguration());
            appContext = applicationContext;
		} catch (Throwable ex) {
            ex.printStackTrace();
        }
	}

    public SsjjFNListener getSsjjFNListener() {
        return listener;
    }

    public int getHeightPixels(Activity activity) {
        if (activity != null) {
            try {
                return activity.getResources().getDisplayMetrics().heightPixels;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    public int getScreenMode(Configuration newConfig) {
        int i = 0;
        if(newConfig != null) {
            try {
                // 0x400: screen size changed
                if ((cachedConfiguration.updateFrom(newConfig) & 0x400) != 0) {
                    // Keeps only the screen size class bits of screenLayout; an unchanged size
                    // leaves the result at 0.
                    i = newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return i;
    }

    public int getWidthPixels(Activity activity) {
        if (activity != null) {
            try {
                return activity.getResources().getDisplayMetrics().widthPixels;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    public int getWindowingMode(Activity activity) {
        int i = 0;
        if (activity != null) {
            try {
                Class<?> provider = activity.getClass();

                // getMethod searches public methods through the class hierarchy; if none is found,
                // the exception is caught and 0 is returned.
                Method getWindowingMode_m = provider.getMethod("getWindowingMode");

                i = ((Integer) getWindowingMode_m.invoke(activity)).intValue();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return i;    }

    public boolean isFoldable() {
        boolean z = false;

        try {

            // Reads the system property through the hidden SystemProperties.getInt by reflection,
            // defaulting to 0 when unset; any lookup failure also gives false.
            int type = ((Integer) Class.forName("android.os.SystemProperties")
                    .getMethod("getInt", new Class[]{String.class, Integer.TYPE})
                    .invoke(null, new Object[]{"persist.sys.muiltdisplay_type", 0}))
                    .intValue();

            if (type == 2) {
                z = true;
            }
        } catch (Throwable th) {
           th.printStackTrace();
        }
        return z;
    }



    public boolean isInMultiWindowMode(Activity activity) {
        // isInMultiWindowMode exists from API 24, so older devices report false.
        if (Build.VERSION.SDK_INT >= 24) {
            return activity.isInMultiWindowMode();
        } else {
            return false;
        }
	}

    public boolean isPcMode(Context context) {
        boolean z = false;
        if (context != null) {
            try {
                int i = context.getResources().getConfiguration().uiMode;

                // Tests bit 8192 of uiMode, read live from the context rather than from the cached
                // snapshot.
                if ((i & 8192) != 0) {
                    z = true;
                }
                return z;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    public void setSsjjFNListener(SsjjFNListener listener) {
        this.listener = listener;
    }

    public void superIsFoldable(SsjjFNListener listener) {
        if (listener != null) {
            // Inverted into a status code: foldable gives 0, otherwise 1, with an empty message
            // and empty params.
            int errorCode = !isFoldable() ? 1 : 0;
            listener.onCallback(errorCode, "", new SsjjFNParams());
        }
    }

    public void superIsInMultiWindowMode(Activity activity, SsjjFNListener listener) {
        if (listener != null) {
            int errorCode = !isInMultiWindowMode(activity) ? 1 : 0;
            listener.onCallback(errorCode, "", new SsjjFNParams());
        }
    }

    public void superIsPcMode(Activity activity, SsjjFNListener listener) {
        if (listener != null) {
            int errorCode = !isPcMode(activity) ? 1 : 0;
            listener.onCallback(errorCode, "", new SsjjFNParams());
        }
    }

}
