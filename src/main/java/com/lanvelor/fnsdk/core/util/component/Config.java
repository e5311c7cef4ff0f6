/*
 * Static helpers for an Android UI layer: screen metrics and density conversion, image loading
 * with fallbacks, state-based drawables and colors, and a small key-value store. init copies the
 * display metrics into static fields and keeps the context. It must run before the asset, resource
 * and nine-patch loaders, because they read that static context and throw NullPointerException
 * while it is null. Image lookups try a file in the app's data directory, then asset folders, then
 * app drawable resources, and finally a grey ColorDrawable, so callers get a placeholder instead
 * of null. Every preference read and write goes through getSharedPreferences and shares one
 * private file.
 */
package com.lanvelor.fnsdk.core.util.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Config
{
    private static final String TAG = "Config";
    
    public static final String KEY_FLOAT_MENU_X = "key_float_menu_x";
    public static final String KEY_FLOAT_MENU_Y = "key_float_menu_y";
    public static final String KEY_FLOAT_MENU_IS_SHOW = "key_float_menu_is_show";
    
    /**
     * Set only by init, and read by the asset, resource and nine-patch loading paths.
     */
    private static Context context = null;
    
    // 屏幕宽度
    public static int screenWidth;
    // 屏幕高度
    public static int screenHeight;
    // DPI
    public static int densityDpi = 0x00000001;
    // Density
    public static float density = 160.0F;
    
    /**
     * 复制Drawable
     */
    public static Drawable copyDrawable(Drawable src)
    {
        // Only a BitmapDrawable source gives a result: a new BitmapDrawable around
        // Bitmap.createBitmap of its bitmap; null or any other Drawable type returns null.
        Drawable ret = null;
        if (src instanceof BitmapDrawable)
        {
            ret = new BitmapDrawable(Bitmap.createBitmap(((BitmapDrawable) src).getBitmap()));
        }
        return ret;
    }
    
    public static int dpiToPx(float dpi)
    {
        // Adding 0.5 rounds positive results to the nearest pixel before the int cast truncates:
        // density 1.5 and 9 dp give 13.5 + 0.5 = 14 px. Uses the static density set by init.
        return (int) (density * dpi + 0.5f);
    }
    
    public static int dpiToPx(Context context, float dpi)
    {
        // Reads the density from the given context on each call instead of the static snapshot.
        return (int) (context.getResources().getDisplayMetrics().density * dpi + 0.5f);
    }
    
    public static boolean getBool(Context context, String key, boolean defValue)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defValue);
    }
    
    public static ColorStateList getColorStateList(int colors, int colorp)
    {
        // States are matched in order: enabled and pressed gets colorp, and {-1} only requires
        // that attribute id 1 is absent, so it matches every other state and gets colors.
        int[][] states = new int[][]
        {
                new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed },
                new int[] { -1 } };
        int[] colors1 = new int[] { colorp, colors };
        return new ColorStateList(states, colors1);
    }
    
    public static ColorStateList getColorStateList(int colors, int colorp, int colort)
    {
        // Enabled and pressed gets colorp, enabled alone gets colors, and the {-1} catch-all,
        // reached only when not enabled, gets colort.
        int[][] states = new int[][]
        {
                new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed },
                new int[] { android.R.attr.state_enabled },
                new int[] { -1 } };
        int[] colors1 = new int[] { colorp, colors, colort };
        return new ColorStateList(states, colors1);
    }
    
    public static ColorStateList getColorStateListForCheck(int unchecked, int checked)
    {
        // Entries are checked in order, so the checked entry must come before the plain enabled
        // one, or it would never be matched.
        int[][] states = new int[][]
        {
                new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
                new int[] { android.R.attr.state_enabled } };
        int[] colors1 = new int[] { checked, unchecked };
        return new ColorStateList(states, colors1);
    }
    
    public static Drawable getDrawable(Drawable normalDrawable, Drawable pressDrawable)
    {
        // Pressed maps to pressDrawable and every other state to normalDrawable; the entry added
        // first wins.
        StateListDrawable stateL = new StateListDrawable();
        stateL.addState(new int[]
        { android.R.attr.state_pressed }, pressDrawable);
        stateL.addState(new int[]
        {}, normalDrawable);
        return stateL;
    }
    
    public static Drawable getDrawable(Drawable normalDrawable, Drawable pressDrawable, int disableState)
    {
        // The caller's state attribute selects pressDrawable, and every other state gets
        // normalDrawable.
        StateListDrawable stateL = new StateListDrawable();
        stateL.addState(new int[]
        { disableState }, pressDrawable);
        stateL.addState(new int[]
        {}, normalDrawable);
        return stateL;
    }
    
    public static Drawable getDrawable(Drawable drawable1, Drawable drawable2, Drawable drawable3)
    {
        // Order sets priority: pressed and enabled gets drawable2, any other enabled state gets
        // drawable1, and a state that is not enabled falls to drawable3.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]
        { android.R.attr.state_pressed, android.R.attr.state_enabled }, drawable2);
        drawable.addState(new int[]
        { -1, android.R.attr.state_enabled }, drawable1);
        drawable.addState(new int[]
        { -1 }, drawable3);
        return drawable;
    }
    
    /**
     * Looks first at files/base/res/ under the app's data directory, then at the asset folders
     * base/res/, fnres/commonwebui/ and fnres/realnameui/, then at an app drawable resource; the
     * first non-null result wins.
     */
    public static Drawable getDrawable(String key)
    {
        //先从外部文件加载，判断是否下载过外部图片
        Drawable ret = getDrawableFromFile("/data/data/" + context.getPackageName() + "/files/base/res/" + key);
        if(ret == null)
        {
        	ret =  getDrawableFromAssets("base/res/" + key);
        }
        if(ret == null)
        {
        	ret =  getDrawableFromAssets("fnres/commonwebui/" + key);
        }
        if(ret == null)
        {
        	ret =  getDrawableFromAssets("fnres/realnameui/" + key);
        }
        
        if(ret == null)
        {
            try
            {
                // Resource names have no extension, so everything from the first dot is cut:
                // "btn_ok.png" becomes "btn_ok". An unknown name makes getIdentifier return 0, and
                // the lookup failure that follows is swallowed.
                if (key.contains(".")) key = key.substring(0, key.indexOf("."));
                ret = context.getResources().getDrawable(
                		context.getResources().getIdentifier(key, "drawable", context.getPackageName()));
            }
            catch (Exception e)
            {
            }
        }
        
        if (ret != null) return ret;
        // An opaque light grey placeholder, so this method never returns null.
        return new ColorDrawable(0xffc0c0c0);
    }
    
    public static Drawable getDrawable(String normalKey, String pressedKey)
    {
        // Each key goes through the full lookup, so a missing image shows as the grey placeholder
        // rather than null.
        return getDrawable(getDrawable(normalKey), getDrawable(pressedKey));
    }
    
    public static Drawable getDrawable(String normalKey, String pressedKey, int disableState)
    {
        return getDrawable(getDrawable(normalKey), getDrawable(pressedKey), disableState);
    }
    
    public static Drawable getDrawable(String normalKey, String pressedKey, String disableKey)
    {
        StateListDrawable drawable = new StateListDrawable();
        // Same state order as the three-drawable overload: pressed first, then enabled, then the
        // {-1} catch-all.
        drawable.addState(new int[]
        { android.R.attr.state_pressed, android.R.attr.state_enabled }, getDrawable(pressedKey));
        drawable.addState(new int[]
        { -1, android.R.attr.state_enabled }, getDrawable(normalKey));
        drawable.addState(new int[]
        { -1 }, getDrawable(disableKey));
        return drawable;
    }
    
    public static Drawable getDrawable(Drawable[] drawables, int[] states)
    {
        StateListDrawable drawable = new StateListDrawable();
        // drawables[i] is paired with states[i], so states must be at least as long as drawables
        // or an ArrayIndexOutOfBoundsException is thrown; earlier pairs win when several match.
        for (int i = 0; i < drawables.length; i++)
        {
            drawable.addState(new int[]
            { states[i] }, drawables[i]);
        }
        return drawable;
    }
    
    public static Drawable getDrawableByStream(InputStream is)
    {
        Rect pad = new Rect();
        // The Rect receives the image's padding. A bitmap that carries a nine-patch chunk becomes
        // a stretchable NinePatchDrawable with that padding; any other bitmap becomes a plain
        // BitmapDrawable.
        Bitmap bitmap = BitmapFactory.decodeStream(is, pad, null);
        byte[] chunk = bitmap.getNinePatchChunk();
        return chunk == null ? new BitmapDrawable(bitmap) : new NinePatchDrawable(context.getResources(), bitmap, chunk, pad, null);
    }
    
    public static Drawable getDrawableForChecked(Drawable unCheckedDrawable, Drawable checkedDrawable)
    {
        StateListDrawable stateL = new StateListDrawable();
        stateL.addState(new int[]
        { android.R.attr.state_checked }, checkedDrawable);
        stateL.addState(new int[]
        {}, unCheckedDrawable);
        return stateL;
    }
    
    public static Drawable getDrawableForChecked(String unCheckedKey, String checkedKey)
    {
        return getDrawableForChecked(getDrawable(unCheckedKey), getDrawable(checkedKey));
    }
    
    public static Drawable getDrawableForbidden(String key)
    {
        Drawable ret = getDrawable(key);
        // Alpha 130 of 255 is about half opacity; getDrawable never returns null, so there is
        // always a drawable to dim.
        ret.setAlpha(130);
        return ret;
    }
    
    public static Drawable getDrawableFromAssets(String key)
    {
        try
        {
            // A missing asset makes open throw IOException, which returns null so callers move on
            // to their next source; the finally block closes the stream whether decoding returns
            // or throws.
            InputStream is = context.getResources().getAssets().open(key);
            try
            {
                return getDrawableByStream(is);
            }
            finally
            {
                closeQuietly(is);
            }
        }
        catch (IOException e)
        {
            return null;
        }
    }
    
    public static Drawable getDrawableFromFile(String path)
    {
        try
        {
            // Only FileNotFoundException is caught, so a missing file returns null and the caller
            // falls through to its next source.
            InputStream is = new FileInputStream(path);
            try
            {
                return getDrawableByStream(is);
            }
            finally
            {
                closeQuietly(is);
            }
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
    }
    
    private static void closeQuietly(InputStream is)
    {
        try
        {
            // Close failures are ignored so they cannot replace an already decoded result on its
            // way out of the finally block.
            is.close();
        }
        catch (IOException e)
        {
        }
    }
    
    public static Drawable getDrawableFromFnAssets(String drawableName,String assetsFolderName){
        // Tries fnres/<assetsFolderName>/ and then fnres/realnameui/ in assets, then an app
        // drawable resource, then the grey placeholder; unlike getDrawable(String), it never
        // checks the files directory or base/res/.
        Drawable ret = getDrawableFromAssets("fnres/"+assetsFolderName + "/" + drawableName);
        if(ret == null)
        {
        	ret =  getDrawableFromAssets("fnres/realnameui" + "/" + drawableName);
        }
        if(ret == null)
        {
            try
            {
                String key = drawableName;
                if (key.contains(".")) key = key.substring(0, key.indexOf("."));
                ret = context.getResources().getDrawable(
                        context.getResources().getIdentifier(key, "drawable", context.getPackageName()));
            }
            catch (Exception e)
            {
            }
        }
        
        if (ret != null) return ret;
        return new ColorDrawable(0xffc0c0c0);
    }
    
    public static Drawable getDrawableFromFnAssetsDefaultFile(String drawableName){
    	return getDrawableFromFnAssets(drawableName, "fnsdkui");
    }
    
    public static Drawable getDrawableWithPressed(String normalKey, String pressKey)
    {
        return getDrawable(getDrawable(normalKey), getDrawable(pressKey));
    }
    
    public static float getFitHeightDpi(int pixwidth, int pixheight, float height)
    {
        // Gives the width that keeps the aspect ratio at the given height: a 200x100 image at
        // height 40 gives 200f / 100 * 40 = 80. The float cast avoids integer division, which
        // would make 100 / 300 equal 0.
        return (float) pixwidth / pixheight * height;
    }
    
    public static float getFitHeightDpi(Drawable drawable, float height)
    {
        // Casts without a check, so a drawable that is not a BitmapDrawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return getFitHeightDpi(bitmap.getWidth(), bitmap.getHeight(), height);
    }
    
    public static float getFitWidthDpi(int pixwidth, int pixheight, float height)
    {
        // Gives the height for the given width as pixheight / pixwidth times the third argument: a
        // 200x100 image at width 80 gives 0.5 * 80 = 40.
        return (float) pixheight / pixwidth * height;
    }
    
    public static float getFitWidthDpi(Drawable drawable, float width)
    {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return getFitWidthDpi(bitmap.getWidth(), bitmap.getHeight(), width);
    }
    
    public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(Drawable drawable, float height)
    {
        // A StateListDrawable is measured by the drawable for its current state; anything not
        // backed by a BitmapDrawable, nine-patches included, yields 0x0 params.
        if (drawable instanceof StateListDrawable)
        {
            StateListDrawable stateList = (StateListDrawable) drawable;
            drawable = stateList.getCurrent();
        }
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // With static density 2, a 200x100 bitmap at height 40 gives dpiToPx(80) = 160 px wide
            // and dpiToPx(40) = 80 px high.
            return new FrameLayout.LayoutParams(dpiToPx(getFitHeightDpi(bitmap.getWidth(), bitmap.getHeight(), height)),
                    dpiToPx(height));
        }
        
        return new FrameLayout.LayoutParams(0, 0);
    }
    
    public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(Drawable drawable, float width)
    {
        if (drawable instanceof StateListDrawable)
        {
            StateListDrawable stateList = (StateListDrawable) drawable;
            drawable = stateList.getCurrent();
        }
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return new FrameLayout.LayoutParams(dpiToPx(width), dpiToPx(getFitWidthDpi(bitmap.getWidth(), bitmap.getHeight(), width)));
        }
        
        return new FrameLayout.LayoutParams(0, 0);
    }
    
    public static int getInt(Context context, String key, int defValue)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Returns defValue when the key is absent; a value stored under the key with another type
        // makes SharedPreferences throw ClassCastException.
        return sharedPreferences.getInt(key, defValue);
    }
    
    public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable drawable, float height)
    {
        // Measures the same way as the FrameLayout variants, but returns LinearLayout params.
        if (drawable instanceof StateListDrawable)
        {
            StateListDrawable stateList = (StateListDrawable) drawable;
            drawable = stateList.getCurrent();
        }
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return new LinearLayout.LayoutParams(dpiToPx(getFitHeightDpi(bitmap.getWidth(), bitmap.getHeight(), height)),
                    dpiToPx(height));
        }
        
        return new LinearLayout.LayoutParams(0, 0);
    }
    
    public static LinearLayout.LayoutParams getLinearLayoutParamsFitWidthDpi(Drawable drawable, float width)
    {
        if (drawable instanceof StateListDrawable)
        {
            StateListDrawable stateList = (StateListDrawable) drawable;
            drawable = stateList.getCurrent();
        }
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return new LinearLayout.LayoutParams(dpiToPx(width), dpiToPx(getFitWidthDpi(bitmap.getWidth(), bitmap.getHeight(), width)));
        }
        
        return new LinearLayout.LayoutParams(0, 0);
    }
    
    public static long getLong(Context context, String key, long defValue)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(key, defValue);
    }
    
    public static SharedPreferences getSharedPreferences(Context context)
    {
        // Every getter and save method here uses this one named file; mode 0 is
        // Context.MODE_PRIVATE.
        return context.getSharedPreferences("ssjjsdkinfo", 0);
    }
    
    public static String getString(Context context, String key, String value)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, value);
    }
    
    /**
     * 初始化屏幕分辨率等参数
     * 
     * @param context 上下文
     */
    public static void init(Context context)
    {
        // A null context is ignored and leaves the previous context and metrics in place.
        if (context == null) return;
        Config.context = context;
        // The metrics are a snapshot: after a rotation, isHorizontal, dpiToPx(float) and
        // pxToDpi(int) keep the old values until init runs again.
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        densityDpi = displaymetrics.densityDpi;
        density = displaymetrics.density;
        
    }
    
    public static boolean isHorizontal()
    {
        // A square screen counts as not horizontal.
        return screenWidth > screenHeight;
    }
    
    public static float pxToDpi(int pixel)
    {
        // Scales by 160 / densityDpi: at 480 dpi, 300 px gives 300 * (160f / 480) = 100.
        return pixel * (160f / densityDpi);
    }
    
    public static float pxToDpi(Context context, int pixel)
    {
        return pixel * (160f / context.getResources().getDisplayMetrics().densityDpi);
    }
    
    public static void saveBool(Context context, String key, boolean value)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously on the calling thread, and its success result is ignored;
        // the other save methods behave the same way.
        editor.putBoolean(key, value).commit();
    }
    
    public static void saveInt(Context context, String key, int value)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value).commit();
    }
    
    public static void saveLong(Context context, String key, long value)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value).commit();
    }
    
    public static void saveString(Context context, String key, String value)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value).commit();
    }
}
