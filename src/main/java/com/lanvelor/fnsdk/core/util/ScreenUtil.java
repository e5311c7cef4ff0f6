/*
 * Caches the display metrics in static fields, so that size queries and pixel, dp and sp
 * conversions need no Context at call time. init fills these fields from the first non-null
 * Context it receives and keeps that Context's application Context. Before init runs, the
 * conversions use the default density values set on the fields. isLandscape reads the live metrics
 * through the stored Context, so it must not be called before init.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;

public class ScreenUtil {
	public static int screenWidth;
	public static int screenHeight;
	public static int densityDpi = 1;
	public static float density = 2.0f;
	
	public static float scaleDensity = 1.0f;
	
	private static Context appContext;
	
	public static ColorStateList createColorStateList(int colorNormal,
			int colorPressed, int colorFocused) {
		// Each color pairs by index with the state set of the same index below. ColorStateList
		// picks the first set that matches, so order matters: pressed-and-enabled wins over
		// focused, and the empty set at the end matches any state.
		int[] colors = new int[] { colorPressed, colorFocused, colorNormal,
				colorFocused, colorNormal };
		int[][] states = new int[5][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] {};
		return new ColorStateList(states, colors);
	}

	public static int dpiToPx(float dpi) {
		// Adding 0.5 before the int cast rounds to the nearest value for positive input; for
		// example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) ((dpi * density) + 0.5f);
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void init(Context context) {
		if (context == null)
			return;

		// Only the first call with a Context sets the metrics, and later calls return here. A
		// later rotation or density change is therefore not reflected in the cached fields.
		if (appContext != null) {
			return;
		}
		appContext = context.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		density = dm.density;
		scaleDensity = dm.scaledDensity;
	}
	
	public static boolean isLandscape() {
		// This query reads the current metrics rather than the cached width and height, so it
		// follows rotation.
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		return dm.widthPixels > dm.heightPixels;
	}

	public static int pxToDpi(float px) {
		return (int) ((px / density) + 0.5f);
	}
	
	public static int pxToSp(float pxValue) { 
        return (int) (pxValue / scaleDensity + 0.5f); 
    } 

    public static int spToPx(float spValue) { 
        return (int) (spValue * scaleDensity + 0.5f); 
    }
	
}
