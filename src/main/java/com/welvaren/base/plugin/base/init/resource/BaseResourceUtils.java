/*
 * Resolves image and font resources by file name through four layers, checked in this order:
 * per-language custom, common custom, per-language diff and common. Images are looked up in the
 * app's files directory first and then in assets, and each layer has its own insertion-ordered
 * cache that evicts its oldest entries when full. It also builds press-state drawables from pairs
 * of images and reads a JSON UI config file. All state is static, and init must supply the context
 * before any lookup.
 */
package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseResourceUtils {
	private static final String fileSeparator = File.separator;

	private static Context appContext; 
	/**
	 * The caches are LinkedHashMaps in insertion order, so iterating from the start reaches the
	 * oldest entries first, which the refresh methods rely on when evicting.
	 */
	private static final Map<String, Drawable> commonDrawableCache = new LinkedHashMap<String, Drawable>();
	private static final Map<String, Drawable> customCommonDrawableCache = new LinkedHashMap<String, Drawable>();
	
	private static final Map<String, Drawable> customDiffDrawableCache = new LinkedHashMap<String, Drawable>();
	private static final Map<String, Drawable> diffDrawableCache = new LinkedHashMap<String, Drawable>();
	
	public static void init(Context context){
		appContext = context.getApplicationContext();
	}

	/**
	 * A StateListDrawable uses the first state that matches, so pressed is added first to take
	 * priority, disabled shows the normal image, and the empty set catches every other case.
	 */
	public static Drawable getDrawable(Drawable normal, Drawable down){
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, down);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, normal);
		stateListDrawable.addState(new int[] {}, normal);
		return stateListDrawable;
	}

	/**
	 * Same as the two-image version, except that the caller's state attribute replaces the pressed
	 * state.
	 */
	public static Drawable getDrawable(Drawable normal, Drawable down, int states){
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { states }, down);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, normal);
		stateListDrawable.addState(new int[] {}, normal);
		return stateListDrawable;
	}
	
	/**
	 * 依次查找按事业部加区域、按事业部、按区域命名的特殊皮肤，都没有时使用默认皮肤
	 */
	public static Drawable getDrawableByDepartmentAndRegion(String key) {
		// The key is split at its first dot: with department D and region R, "btn.png" tries
		// "btn_D_R.png", then "btn_D.png", then "btn_R.png", and finally "btn.png". A key without
		// a dot makes substring throw, which is caught and leads straight to the plain key.
		try {
			if (!Ut.isStringEmpty(WelvarenLocalConfig.sDepartment)) {
				String key_front = key.substring(0, key.indexOf("."));
				String key_back = key.substring(key.indexOf("."));
				if (!Ut.isStringEmpty(Region.getRegion())) {
					Drawable ret = getDrawable(key_front + "_" + WelvarenLocalConfig.sDepartment + "_" + Region.getRegion() + key_back);
					if (ret != null) {
						return ret;
					}
				}
				Drawable ret = getDrawable(key_front + "_" + WelvarenLocalConfig.sDepartment + key_back);
				if (ret != null) {
					return ret;
				}
			}
			if (!Ut.isStringEmpty(Region.getRegion())) {
				String key_front = key.substring(0, key.indexOf("."));
				String key_back = key.substring(key.indexOf("."));
				Drawable ret = getDrawable(key_front + "_" + Region.getRegion() + key_back);
				if (ret != null) {
					return ret;
				}
			}
		} catch (Exception e) {
		}
		return getDrawable(key);
	}
	
	public static Drawable getDrawable(String key){
		return getDrawableFitDpi(key, -1, -1, true);
	}
	
	public static Drawable getDrawable(String normal, String down){
		Drawable normalDrawable = getDrawable(normal);
		Drawable downDrawable = getDrawable(down);
		return getDrawable(normalDrawable, downDrawable);
	}

	public static Drawable getDrawable(String normal, String down, int states){
		Drawable normalDrawable = getDrawable(normal);
		Drawable downDrawable = getDrawable(down);
		return getDrawable(normalDrawable, downDrawable, states);
	}

	/**
	 * The target density is the screen's own, so an image authored for inDensity is scaled to the
	 * device.
	 */
	public static Drawable getDrawableFitDpi(String key, int inDensity){
		int inTargetDensity = appContext.getResources().getDisplayMetrics().densityDpi;
		return getDrawableFitDpi(key, inDensity, inTargetDensity, true);
	}
	
	public static Drawable getDrawableWithNoCache(String key){
		return getDrawableFitDpi(key, -1, -1, false);
	}
	
	public static Drawable getDrawableFitDpiWithNoCache(String key, int inDensity){
		int inTargetDensity = appContext.getResources().getDisplayMetrics().densityDpi;
		return getDrawableFitDpi(key, inDensity, inTargetDensity, false);
	}
	
	/**
	 * Passing -1 for either density decodes with no custom scaling. Every cache is checked before
	 * any file is read, so a cached lower layer is returned even when a higher layer now has a
	 * file on disk.
	 */
	public static Drawable getDrawableFitDpi(String key, int inDensity, int inTargetDensity, boolean isUseCache){
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inDensity = inDensity;
		options.inTargetDensity = inTargetDensity;
		
		String language = Language.getCurrentLanguage().toLowerCase();
		String customDiffKey = "base" + fileSeparator + "res_custom_ui_"+language + fileSeparator + key;
		String customDiffKeyFiles = appContext.getFilesDir() + fileSeparator + customDiffKey;
		
		if(isUseCache){
			Drawable diffDrawable = getDrawableFromCustomDiffCache(customDiffKey);
			if(diffDrawable != null){
				return diffDrawable;
			}
		}
		
		String customCommonKey = "base" + fileSeparator + "res_common_custom_ui" + fileSeparator + key;
		String customCommonKeyFiles = appContext.getFilesDir() + fileSeparator + customCommonKey;
		
		if(isUseCache){
			Drawable commonDrawable = getDrawableFromCustomCommonCache(customCommonKey);
			if(commonDrawable != null){
				return commonDrawable;
			}
		}
		String diffKey = "base" + fileSeparator + "res_diff_"+language + fileSeparator + key;
		String diffKeyFiles = appContext.getFilesDir() + fileSeparator + diffKey;
		
		if(isUseCache){
			Drawable diffDrawable = getDrawableFromDiffCache(diffKey);
			if(diffDrawable != null){
				return diffDrawable;
			}
		}
		
		String commonKey = "base" + fileSeparator + "res_common" + fileSeparator + key;
		String commonKeyFiles = appContext.getFilesDir() + fileSeparator + commonKey;
		
		if(isUseCache){
			Drawable commonDrawable = getDrawableFromCommonCache(commonKey);
			if(commonDrawable != null){
				return commonDrawable;
			}
		}
		
		// Images found here are stored in their layer's cache even when isUseCache is false; that
		// flag only skips reading the caches.
		Drawable item = null;
		item = getDrawableFromFile(appContext, customDiffKeyFiles, options);
		if (item != null){
			refreshCustomDiffCache(customDiffKey, item);
			return item;
		}
		
		item = getDrawableFromFile(appContext, customCommonKeyFiles, options);
		if (item != null){
			refreshCustomCommonCache(customCommonKey, item);
			return item;
		}
		
		item = getDrawableFromFile(appContext, diffKeyFiles, options);
		if (item != null){
			refreshDiffCache(diffKey, item);
			return item;
		}
		
		item = getDrawableFromFile(appContext, commonKeyFiles, options);
		if (item != null){
			refreshCommonCache(commonKey, item);
			return item;
		}
		
		// Only after all four files-directory paths fail are the same relative paths tried in
		// assets, in the same layer order.
		item = getDrawableFromAssets(appContext, customDiffKey, options);
		if (item != null){
			refreshCustomDiffCache(customDiffKey, item);
			return item;
		}
		
		item = getDrawableFromAssets(appContext, customCommonKey, options);
		if (item != null){
			refreshCustomCommonCache(customCommonKey, item);
			return item;
		}
		
		item = getDrawableFromAssets(appContext, diffKey, options);
		if (item != null){
			refreshDiffCache(diffKey, item);
			return item;
		}
		
		item = getDrawableFromAssets(appContext, commonKey, options);
		if (item != null){
			refreshCommonCache(commonKey, item);
			return item;
		}
		
		// Reaching this line means every source failed, so the result is null.
		return item;
	}
	
	/**
	 * 读取应用内部存储中的UI配置json文件
	 */
	public static JSONObject getUIConfigJson(Context context){
		// The JSON parser throws on the empty string that a failed read returns, and that is
		// caught, so a missing or unreadable file yields null.
		String strName = context.getFilesDir() + fileSeparator + "base/config.json";
		JSONObject jsonObject = null;
		try {
			jsonObject = new  JSONObject(getJsonStringFromFile(strName));
		} catch (Exception e) {
			//do nothing
		}
		return jsonObject;
	}
	
	
	/**
	 * 读取json文本文件，失败时返回空字符串
	 */
	private static String getJsonStringFromFile(String fileName) {
		// Lines are joined without separators, which is harmless for JSON because line breaks
		// there are only whitespace.
		String result = "";
		File file = new File(fileName);
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			try {
				StringBuilder sb = new StringBuilder();
				String s = br.readLine();
				while (s != null) {
					sb.append(s);
					s = br.readLine();
				}
				result = sb.toString();
			} finally {
				br.close();
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	private static Drawable getDrawableFromFile(Context context, String filePath, BitmapFactory.Options options){
		Drawable d = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(filePath);
			Ut.logBaseI("BaseResourceUtils", "Get Drawable from disk: " + filePath);
			// A -1 density marks "no scaling", so the options are dropped and the decoder's
			// defaults are used.
			if (options.inDensity == -1 || options.inTargetDensity == -1){
				options = null;
			}
			d = getDrawableByStream(context, is, options);
		} catch (Exception e) {
		} finally {
			closeQueitly(is);
		}
        return d;
    }
	
	/**
	 * Sets both densities to -1, so decoding always uses the default scaling.
	 */
	public static Drawable getDrawableFromFile(Context context, String filePath){
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inDensity = -1;
		options.inTargetDensity = -1;
		return getDrawableFromFile(context, filePath, options);
    }
	
	public static Drawable getDrawableFromAssets(Context context, String filePath){
		Drawable d = null;
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(filePath);
			Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");
			// This overload always decodes without options, unlike the three-argument version.
			d = getDrawableByStream(context, is, null);
		} catch (Exception e) {
			Ut.logBaseException(e);
		} finally {
			closeQueitly(is);
		}
        return d;
    }
	
	public static Drawable getDrawableFromAssets(Context context, String filePath, BitmapFactory.Options options){
		Drawable d = null;
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(filePath);
			Ut.logBaseI("BaseResourceUtils", "Get Drawable from assets");
			if (options.inDensity == -1 || options.inTargetDensity == -1) {
				options = null;
			}
			d = getDrawableByStream(context, is, options);
		} catch (Exception e) {
		} finally {
			closeQueitly(is);
		}
		return d;
	}
	
	/**
	 * Tries the same four layer paths as the drawables, but only in the files directory and never
	 * in assets or a cache. Each failure moves on to the next path, and if all four fail, or the
	 * context is null, Typeface.DEFAULT is returned.
	 */
	public static Typeface getTypefaceFromBase(Context context, String filePath){  
		Typeface tf = Typeface.DEFAULT;
        if(context == null){  
            return tf;  
        }
        try{
        	String language = Language.getCurrentLanguage().toLowerCase();
	    	String customDiffKeyFiles = context.getFilesDir() + fileSeparator  + "base" + fileSeparator + "res_custom_ui_" + language + fileSeparator + filePath;
			String customCommonKeyFiles = context.getFilesDir() + fileSeparator  + "base" + fileSeparator + "res_common_custom_ui" + fileSeparator + filePath;
			String diffKeyFiles = context.getFilesDir() + fileSeparator  + "base" + fileSeparator + "res_diff_" + language + fileSeparator + filePath;
			String commonKeyfFiles = context.getFilesDir() + fileSeparator  + "base" + fileSeparator + "res_common" + fileSeparator + filePath;
			
			try{
				tf = Typeface.createFromFile(customDiffKeyFiles); 
			}catch(Exception e){
				try{
					tf = Typeface.createFromFile(customCommonKeyFiles); 
				}catch(Exception e1){
					try{
						tf = Typeface.createFromFile(diffKeyFiles); 
					}catch(Exception e2){
						try{
							tf = Typeface.createFromFile(commonKeyfFiles); 
						}catch(Exception e3){}
					}
				}
			}
        }catch(Exception e){
        }
        return tf;
    }
	
	private static Drawable getDrawableByStream(Context context, InputStream is, BitmapFactory.Options options){
		// decodeStream fills this rect with the image's nine-patch padding, which is then passed
		// to NinePatchDrawable.
		Rect rect = new Rect();
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(is, rect, options);
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
		if (bitmap == null){
			return null;
		}
		// A bitmap carrying a nine-patch chunk becomes a stretchable NinePatchDrawable; any other
		// bitmap becomes a plain BitmapDrawable.
		byte[] chunk = bitmap.getNinePatchChunk();
		Drawable d = null;
		if (chunk == null){
			d = new BitmapDrawable(bitmap);
		} else {
			d = new NinePatchDrawable(context.getResources(), bitmap, chunk, rect, null);
		}
		return d;
	}
	
	private static void closeQueitly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
	
	public static Drawable getDrawableFromCustomCommonCache(String key){
		return customCommonDrawableCache.get(key);
	}
	
	public static Drawable getDrawableFromCommonCache(String key){
		return commonDrawableCache.get(key);
	}
	
	private static void refreshCustomCommonCache(String key, Drawable drawable){
		// An existing key is never replaced, so the first drawable cached for a path stays until
		// it is evicted or cleared.
		if (customCommonDrawableCache.containsKey(key))
			return;
		
		int limit = 50;
        // When the cache holds 50 entries, removeCount is 10, but the check runs after each
        // removal, so counters 1 through 11 remove the 11 oldest entries and leave 39 before the
        // put.
        if (customCommonDrawableCache.size() >= limit) { 
        	int counter = 0;
        	Iterator<String> keys = customCommonDrawableCache.keySet().iterator();
        	int removeCount = limit / 5; //缓存满时移除最早加入的若干项
        	while(keys.hasNext()){
        		counter ++;
        		keys.next();
        		keys.remove(); 
        		if (counter > removeCount){
        			break;
        		}
        	}
        }
        customCommonDrawableCache.put(key, drawable);
	}
	
	private static void refreshCommonCache(String key, Drawable drawable) {
		if (commonDrawableCache.containsKey(key))
			return;
		
		int limit = 50;
        if (commonDrawableCache.size() >= limit) { 
        	int counter = 0;
        	Iterator<String> keys = commonDrawableCache.keySet().iterator();
        	int removeCount = limit / 5;
        	while(keys.hasNext()){
        		counter ++;
        		keys.next();
        		keys.remove(); 
        		if (counter > removeCount){
        			break;
        		}
        	}
        }
        commonDrawableCache.put(key, drawable);
	}
	
	/**
	 * Clears only the common cache; clearCache empties all four.
	 */
	public static void clearCommonCache(){
		commonDrawableCache.clear();
	}
	
	public static Drawable getDrawableFromCustomDiffCache(String key){
		Drawable d = customDiffDrawableCache.get(key);
		if(d != null){
			Ut.logBaseI("BaseResourceUtils", "Get drawable from custom diff cache");
		}
		return d;
	}
	
	public static Drawable getDrawableFromDiffCache(String key){
		Drawable d = diffDrawableCache.get(key);
		if(d != null){
			Ut.logBaseI("BaseResourceUtils", "Get drawable from diff cache");
		}
		return d;
	}
	
	private static void refreshCustomDiffCache(String key, Drawable drawable){
		if (customDiffDrawableCache.containsKey(key)) {
			return;
		}
		
		int limit = 8;
        // When 8 entries are held, the check runs after each removal, so the loop removes the 4
        // oldest entries (counters 1 through 4), leaving 4 before the put.
        if (customDiffDrawableCache.size() >= limit) { 
        	int counter = 0;
        	Iterator<String> keys = customDiffDrawableCache.keySet().iterator();
        	int removeCount = 3; 
        	while(keys.hasNext()){
        		counter ++;
        		keys.next();
        		keys.remove(); 
        		if (counter > removeCount){
        			break;
        		}
        	}
        }
        customDiffDrawableCache.put(key, drawable);
	}
	
	private static void refreshDiffCache(String key, Drawable drawable) {
		if (diffDrawableCache.containsKey(key))
			return;
		
		int limit = 8;
        // Same eviction as the custom diff cache: at 8 entries the 4 oldest are removed.
        if (diffDrawableCache.size() >= limit) { 
        	int counter = 0;
        	Iterator<String> keys = diffDrawableCache.keySet().iterator();
        	int removeCount = 3; 
        	while(keys.hasNext()){
        		counter ++;
        		keys.next();
        		keys.remove();
        		if (counter > removeCount){
        			break;
        		}
        	}
        }
        diffDrawableCache.put(key, drawable);
	}
	
	public static void clearCache(){
		customCommonDrawableCache.clear();
		customDiffDrawableCache.clear();
		commonDrawableCache.clear();
		diffDrawableCache.clear();
	}
}
