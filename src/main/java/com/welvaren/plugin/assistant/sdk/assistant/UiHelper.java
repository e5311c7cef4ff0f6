/*
 * Reads screen metrics and uses them to build images, layout parameters, state selectors and
 * preference access. init records size and density and picks a bucket index into dpiSuffixes.
 * resolveDpiPath uses that index to add a bucket suffix to image paths, and the sizing helpers use
 * density to turn dp into pixels. Until init runs, density is 1.0 and dpiIndex is 2.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.common.ImageUtil;
import com.welvaren.plugin.assistant.sdk.common.Logger;

public class UiHelper {

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int densityDpi = 160;
	public static float density = 1.0f;
	/**
	 * Index into dpiSuffixes, from 0 for ldpi to 4 for xxhdpi.
	 */
	public static int dpiIndex = 2;
	public static final String[] dpiSuffixes = {
			"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi" };
	
	public static int ldpiValue = 120;
	public static int mdpiValue = 160;
	public static int hdpiValue = 240;
	public static int xhdpiValue = 320;
	public static int xxhdpiValue = 480;
	
	private static Context appContext = null;
	
	public static int defaultSpacing = 60;
	
	private static final String TAG = UiHelper.class.getSimpleName();
	
	/**
	 * A null context is stored, but the metrics keep their previous values. For example,
	 * densityDpi 320 gives index 3 (xhdpi), and 213 lies between 200 and 279, giving index 2
	 * (hdpi).
	 */
	public static void init(Context context) {
		appContext = context;
		if (context == null)
			return;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
		density = metrics.density;
		
		// thresholds lie midway between the standard dpi buckets
		if (densityDpi < 140)
			dpiIndex = 0;
		else if (densityDpi >= 140 && densityDpi < 200)
			dpiIndex = 1;
		else if (densityDpi >= 200 && densityDpi < 280)
			dpiIndex = 2;
		else if (densityDpi >= 280 && densityDpi < 400)
			dpiIndex = 3;
		else if (densityDpi >= 400)
			dpiIndex = 4;
		Logger.debug(TAG, "sreenWidth = " + screenWidth + ", sreenHeight = "
				+ screenHeight + ", densityDpi = " + densityDpi + ", density = "
				+ density + ", dpiStr = " + dpiSuffixes[dpiIndex]);
	}
	
	/**
	 * dpis lists the bucket indexes, 0 to 4, that exist for the image. Null or empty dpis, or a
	 * null or blank path, returns path unchanged. A listed current bucket is used as is. Otherwise
	 * an ldpi device takes the first entry and an xxhdpi device the last entry. Devices from mdpi
	 * to xhdpi take the nearest listed bucket above their own, or the middle entry when none is
	 * higher.
	 */
	public static String resolveDpiPath(String path, int[] dpis) {
		if(dpis == null || dpis.length == 0) {
			return path;
		}
		if(path == null || path.trim().length() == 0) {
			return path;
		}
		int targetDpi = -1;
		int i =0;
		for(;i < dpis.length;i++) {
			if(dpis[i] == dpiIndex)
			{
				break;
			}
		}
		
		if(i < dpis.length) {
			targetDpi = dpiIndex;
		} else {
			switch (dpiIndex) {
			case 0:
				targetDpi = dpis[0];
				break;
			case 1://mdpi
			case 2://hdpi
			case 3://xhdpi
				targetDpi = -1;
				// Distances 1 to 4 are tried in turn, and lower buckets give negative differences
				// that never match. For example, dpiIndex 1 with dpis {0, 3, 4} finds 3 at
				// distance 2, so xhdpi is chosen. dpiIndex 3 with dpis {0, 1, 2} finds nothing
				// higher, so dpis[1], mdpi, is used.
				for(int delta = 1;delta < dpiSuffixes.length;delta++) {
					for(int j = dpis.length - 1;j >= 0;j--) {
						int res = dpis[j] - dpiIndex;
						if(res == delta) {
							targetDpi = dpis[j];
							break;
						}
					}
					
					if(targetDpi != -1) {
						break;
					}
				}
				if(targetDpi == -1)
					targetDpi = dpis[dpis.length / 2];

				break;
			case 4:
				targetDpi = dpis[dpis.length - 1];
				break;
				
			// Reached only when dpiIndex has been set outside 0 to 4, in which case hdpi is used.
			default:
				targetDpi = 2;
				break;
			}
		}

		// A nine-patch name keeps its .9. marker after the suffix, so btn.9.png becomes
		// btn_hdpi.9.png. Other names get the suffix before the last dot, so img/icon.png becomes
		// img/icon_xhdpi.png. A path with no dot is returned unchanged.
		if (path.indexOf(".9.") >= 0) {
			path = path.replace(".9.", "_"+dpiSuffixes[targetDpi] + ".9.");
		} else {
			int dot = path.lastIndexOf(".");
			if (dot >= 0) {
				String name = path.substring(0, dot);
				String ext = path.substring(dot, path.length());
				path = name + "_" + dpiSuffixes[targetDpi] + ext;
			}
		}
		return path;
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 33 dp at density 1.5 gives 49.5
	 * + 0.5, which is 50.
	 */
	public static int dpToPx(float dp) {
	        // Get the screen's density scale
		float scale = density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Keeps the w:h aspect ratio: a 200 by 100 image at height 30 gives width 60, in whatever unit
	 * height uses.
	 */
	public static float scaleByRatio(int w, int h, float height) {
		float width = (float)w / h * height;
		return width;
	}
	
	/**
	 * Inverse of scaleByRatio: a 200 by 100 image at width 60 gives height 30.
	 */
	public static float scaleByInverseRatio(int w, int h, float width) {
		float height = (float)h / w * width;
		return height;
	}
	
	/**
	 * A selector is measured by its current image. height is in dp, and the width is derived in dp
	 * from the bitmap's ratio before both values are converted. A 200 by 100 bitmap at 30 dp and
	 * density 2 gives 120 by 60 px. Anything that is not a bitmap gives 0 by 0.
	 */
	public static FrameLayout.LayoutParams frameParamsByHeight(Drawable drawable, float height) {
		if (drawable instanceof StateListDrawable) {
			drawable = ((StateListDrawable)drawable).getCurrent();
		}
		int h = 0;
		int w = 0;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			Bitmap bmp = bitmapDrawable.getBitmap();
			h = (int)UiHelper.dpToPx(height);
			w = UiHelper.dpToPx(UiHelper.scaleByRatio(bmp.getWidth(), bmp.getHeight(), height));
		}
		return new FrameLayout.LayoutParams(w, h);
	}
	
	public static LinearLayout.LayoutParams linearParamsByHeight(Drawable drawable, float height) {
		if (drawable instanceof StateListDrawable) {
			drawable = ((StateListDrawable)drawable).getCurrent();
		}
		int h = 0;
		int w = 0;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			Bitmap bmp = bitmapDrawable.getBitmap();
			h = (int)UiHelper.dpToPx(height);
			w = UiHelper.dpToPx(UiHelper.scaleByRatio(bmp.getWidth(), bmp.getHeight(), height));
		}
		return new LinearLayout.LayoutParams(w, h);
	}
	
	/**
	 * The width is fixed in dp and the height follows the bitmap's ratio; anything that is not a
	 * bitmap gives 0 by 0.
	 */
	public static LinearLayout.LayoutParams linearParamsWidthFirst(Drawable drawable, float width) {
		if (drawable instanceof StateListDrawable) {
			drawable = ((StateListDrawable)drawable).getCurrent();
		}
		int h = 0;
		int w = 0;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			Bitmap bmp = bitmapDrawable.getBitmap();
			w = UiHelper.dpToPx(width);
			h = UiHelper.dpToPx(UiHelper.scaleByInverseRatio(bmp.getWidth(), bmp.getHeight(), width));
		}
		
		return new LinearLayout.LayoutParams(w, h);
	}
	
	/**
	 * Adds the density suffix chosen by resolveDpiPath before loading the image.
	 */
	public static Drawable loadDpiDrawable(String path, int[] dpis) {
		path = resolveDpiPath(path, dpis);
		return DrawableLoader.getDrawable(path);
	}

	/**
	 * The normal image is keyed to the empty state set, so it shows whenever the view is not
	 * pressed.
	 */
	public static Drawable createPressedSelector(Drawable normalDrawable,
			Drawable pressedDrawable) {
		StateListDrawable drawable = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states all match, and the empty set
		// matches everything, so the pressed entry must be added first.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				pressedDrawable);
		drawable.addState(new int[] {},
				normalDrawable);
		return drawable;
	}
	
	public static Drawable createStateSelector(Drawable normalDrawable,
			Drawable targetDrawable, int state) {
		StateListDrawable drawable = new StateListDrawable();
		// For the same reason, the entry for state must come before the catch-all entry.
		drawable.addState(new int[] { state },
				targetDrawable);
		drawable.addState(new int[] {},
				normalDrawable);
		return drawable;
	}

	public static Drawable createPathSelector(String normalPath,
			String pressedPath) {
		Drawable normalDrawable = DrawableLoader.getDrawable(normalPath);
		Drawable pressedDrawable = DrawableLoader.getDrawable(pressedPath);
		return createPressedSelector(normalDrawable, pressedDrawable);
	}
	
	public static Drawable createPathStateSelector(String normalPath,
			String targetPath, int state) {
		Drawable normalDrawable = DrawableLoader.getDrawable(normalPath);
		Drawable targetDrawable = DrawableLoader.getDrawable(targetPath);
		return createStateSelector(normalDrawable, targetDrawable, state);
	}

	public static Drawable createThreeStateSelector(String normalPath,
			String pressedPath, String disabledPath) {
		// Entries are tried in the order they were added, so the pressed-and-enabled image is
		// checked before the other two.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(
				new int[] { android.R.attr.state_pressed,
						android.R.attr.state_enabled },
				DrawableLoader.getDrawable(pressedPath));
		drawable.addState(new int[] { -1, android.R.attr.state_enabled },
				DrawableLoader.getDrawable(normalPath));
		drawable.addState(new int[] { -1 },
				DrawableLoader.getDrawable(disabledPath));
		return drawable;
	}
	
	/**
	 * A ColorStateList picks the first state set a view matches, so an enabled view gets color,
	 * and disabledColor is paired with the second set.
	 */
	public static ColorStateList createTextColorStates(int color, int disabledColor) {
		int[][] myList = new int[][] { new int[] { android.R.attr.state_enabled },
				new int[] { -1 } };
		int[] colorList = new int[]{color, disabledColor};
		ColorStateList myColorStateList = new ColorStateList(myList, colorList);
		return myColorStateList;
	}
	
	/**
	 * Returns null for null or non-bitmap input; otherwise it wraps the bitmap returned by
	 * ImageUtil.resize(bmp, 180) in a new BitmapDrawable.
	 */
	public static Drawable createBlurredDrawable(Drawable drawable) {
		if(drawable == null || !(drawable instanceof BitmapDrawable)) {
			return null;
		}
		BitmapDrawable srcBD = (BitmapDrawable) drawable;
		Bitmap bmp = srcBD.getBitmap();
		Bitmap resizedBmp = ImageUtil.resize(bmp, 180);
		BitmapDrawable bd1 = new BitmapDrawable(resizedBmp);
		return bd1;
	}
	
	public static Drawable createPressedDrawable(String normalPath) {
		Drawable normalDrawable = DrawableLoader.getDrawable(normalPath);
		Drawable pressedDrawable = createBlurredDrawable(normalDrawable);
		return createPressedSelector(normalDrawable, pressedDrawable);
	}
	
	/**
	 * Alpha 130 out of 255 shows the image at about half opacity, and a null load is returned as
	 * null.
	 */
	public static Drawable createDisabledDrawable(String normalPath) {
		Drawable normalDrawable = DrawableLoader.getDrawable(normalPath);
		if (normalDrawable != null)
			normalDrawable.setAlpha(130);
		return normalDrawable;
	}
	
	public static SharedPreferences getPrefs(final Context context) {
		return context.getSharedPreferences("ssjjsdkinfo",
				Context.MODE_PRIVATE);
	}
	
	/**
	 * commit writes synchronously and blocks the calling thread until the file is updated.
	 */
	public static void putString2(final Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}
	
	/**
	 * Returns defVal when the key is absent, and a key stored with another type makes the platform
	 * throw ClassCastException.
	 */
	public static String getString2(final Context context, String key, String defVal) {
		SharedPreferences pref = getPrefs(context);
		String ret = pref.getString(key, defVal);
		return ret;
	}
	
	public static void putInt2(final Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
	
	public static int getInt2(final Context context, String key, int defVal) {
		SharedPreferences pref = getPrefs(context);
		int ret = pref.getInt(key, defVal);
		return ret;
	}
	
	public static void putLong2(final Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}
	
	public static long getLong2(final Context context, String key, long defVal) {
		SharedPreferences pref = getPrefs(context);
		long ret = pref.getLong(key, defVal);
		return ret;
	}
	
	public static void putBoolean2(final Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}
	
	public static boolean getBoolean2(final Context context, String key, boolean defVal) {
		SharedPreferences pref = getPrefs(context);
		boolean ret = pref.getBoolean(key, defVal);
		return ret;
	}
}
