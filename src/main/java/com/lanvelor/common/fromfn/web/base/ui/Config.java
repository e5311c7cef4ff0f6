package com.lanvelor.common.fromfn.web.base.ui;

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

import com.lanvelor.common.fromfn.web.base.WebBaseManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static holder for screen metrics, drawable lookup and preference helpers; every asset and
 * resource lookup reads appContext, so init must run first or those calls throw a
 * NullPointerException.
 */
public class Config {
	private static final String TAG = Config.class.getSimpleName();

	public static final String KEY_FLOAT_MENU_IS_SHOW 		= "key_float_menu_is_show";
	public static final String KEY_FLOAT_MENU_X 			= "key_float_menu_x";
	public static final String KEY_FLOAT_MENU_Y 			= "key_float_menu_y";
	
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int densityDpi = 1;
	/**
	 * Until init runs, density holds the medium-density constant rather than a scale factor, so
	 * dpiToPx gives very large values; densityDpi starts at 1 so pxToDpi never divides by zero.
	 */
	public static float density = DisplayMetrics.DENSITY_MEDIUM;
	private static Context appContext = null;
	
	public static void init(Context context){
		// A null context leaves every earlier value in place, including a previously stored
		// appContext.
		if(context == null) return;
		
		appContext = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		density = dm.density;
	}
	/**
	 * 当前的屏幕方向是否是横屏
	 * @return true:横屏，false:竖屏
	 */
	public static boolean isHorizontal(){
		// Reads the metrics captured at init, so it reflects the orientation at that moment until
		// init is called again; a square screen counts as portrait.
		return screenWidth > screenHeight;
	}
	/**
	 * px转换为dip
	 * @param px
	 * @return
	 */
	public static float pxToDpi(int px){
		// Example: at densityDpi 480, 100 px gives 100 * (160 / 480) = 33.3 dp.
		return px * (DisplayMetrics.DENSITY_DEFAULT / (float) densityDpi);
	}
	/**
	 * dpi转换为px
	 * @param dpi
	 * @return
	 */
	public static int dpiToPx(float dpi){
		// Adding 0.5 before the int cast rounds to nearest for positive input: density 3.0 and
		// 10.2 dp gives 30.6 + 0.5, so 31 px.
		return (int) (density * dpi + 0.5f); 
	}
	/**
	 * px转换为dip
	 * @param c 当前上下文对象
	 * @param px 像素值不是依赖单位
	 * @return 返回对应的依赖单位dpi值
	 */
	public static float pxToDpi(Context c, int px){
		return px * (DisplayMetrics.DENSITY_DEFAULT / (float) c.getResources().getDisplayMetrics().densityDpi);
	}
	/**
	 * dpi 转换为 px
	 * @param c 当前上下文对象
	 * @param dpi 依赖单位
	 * @return 返回对应的像素值
	 */
	public static int dpiToPx(Context c, float dpi){
		return (int) (c.getResources().getDisplayMetrics().density * dpi + 0.5f);
	}
	/**
	 * 根据原本图片的宽度和高度来以宽度为基准适合图片的高度来显示图片
	 * @param imageWidth 图片本来的宽度
	 * @param imageHeight 图片本来的高度
	 * @param dpiWidth 要显示的宽度dpi值
	 * @return 返回适合的图片高度dpi值
	 */
	public static float getFitWidthDpi(int imageWidth, int imageHeight, float dpiWidth){
		// Height scaled by the width ratio: a 200x100 image at 50 dp wide gives 25 dp tall. An
		// imageWidth of 0 yields infinity or NaN rather than an exception.
		return (imageHeight / (float) imageWidth) * dpiWidth;
	}
	/**
	 * 根据原本图片的宽度和高度来以高度为基准适合图片的宽度来显示图片
	 * @param imageWidth 图片本来的宽度
	 * @param imageHeight 图片本来的高度
	 * @param dpiHeight 要显示的高度dpi值
	 * @return 返回适合的图片宽度dpi值
	 */
	public static float getFitHeightDpi(int imageWidth, int imageHeight, float dpiHeight){
		return (imageWidth / (float) imageHeight) * dpiHeight;
	}
	/**
	 * 根据原本图片的宽度和高度来以宽度为基准适合图片的高度来显示图片
	 * @param normalDrawable 用于获取图片大小的drawable对象
	 * @param dpiWidth 要显示的宽度dpi值
	 * @return 返回适合的图片高度dpi值
	 */
	public static float getFitWidthDpi(Drawable normalDrawable, float dpiWidth){
		// Throws ClassCastException for any drawable that is not a BitmapDrawable, including
		// nine-patch and colour fallbacks from getDrawable.
		Bitmap bt = ((BitmapDrawable)normalDrawable).getBitmap();
		return getFitWidthDpi(bt.getWidth(), bt.getHeight(), dpiWidth);
	}
	/**
	 * 根据原本图片的宽度和高度来以高度为基准适合图片的宽度来显示图片
	 * @param normalDrawable 用于获取图片大小的drawable对象
	 * @param dpiHeight 要显示的高度dpi值
	 * @return 返回适合的图片宽度dpi值
	 */
	public static float getFitHeightDpi(Drawable normalDrawable, float dpiHeight){
		Bitmap bt = ((BitmapDrawable)normalDrawable).getBitmap();
		return getFitHeightDpi(bt.getWidth(), bt.getHeight(), dpiHeight);
	}
	/**
	 * 根据normal图片的宽度和高度来以高度为基准适合normal图片的宽度来显示normal图片的布局参数
	 * @param normal 用于获取原图片大小的drawable对象
	 * @param dpiHeight 要显示的高度dpi值
	 * @return 返回适合的LinearLayout布局参数
	 */
	public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable normal, float dpiHeight){
		// Uses whichever child matches the current state, so the size depends on the state at call
		// time.
		if(normal instanceof StateListDrawable){
			normal = ((StateListDrawable)normal).getCurrent();
		}
		
		if(normal instanceof BitmapDrawable){
			Bitmap bt = ((BitmapDrawable)normal).getBitmap();
			int w = Config.dpiToPx(getFitHeightDpi(bt.getWidth(), bt.getHeight(), dpiHeight)), 
				h = Config.dpiToPx(dpiHeight);
				
			return new LinearLayout.LayoutParams(w, h);
		}
		
		// Any drawable that is not a bitmap, such as the grey ColorDrawable fallback, yields a 0x0
		// layout and the view is not shown.
		return new LinearLayout.LayoutParams(0, 0);
	}
	/**
	 * 根据normal图片的宽度和高度来以宽度为基准适合normal图片的高度来显示normal图片的布局参数
	 * @param normal 用于获取原图片大小的drawable对象
	 * @param dpiWidth 要显示的宽度dpi值
	 * @return 返回适合的LinearLayout布局参数
	 */
	public static LinearLayout.LayoutParams getLinearLayoutParamsFitWidthDpi(Drawable normal, float dpiWidth){
		if(normal instanceof StateListDrawable){
			normal = ((StateListDrawable)normal).getCurrent();
		}
		
		if(normal instanceof BitmapDrawable){
			Bitmap bt = ((BitmapDrawable)normal).getBitmap();
			int w = Config.dpiToPx(dpiWidth), h = Config.dpiToPx(getFitWidthDpi(bt.getWidth(), bt.getHeight(), dpiWidth));
			return new LinearLayout.LayoutParams(w, h);
		}
		
		return new LinearLayout.LayoutParams(0, 0);
	}
	/**
	 * 根据normal图片的宽度和高度来以高度为基准适合normal图片的宽度来显示normal图片的布局参数
	 * @param normal 用于获取原图片大小的drawable对象
	 * @param dpiHeight 要显示的高度dpi值
	 * @return 返回适合的FrameLayout布局参数
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(Drawable normal, float dpiHeight){
		if(normal instanceof StateListDrawable){
			normal = ((StateListDrawable)normal).getCurrent();
		}
		
		if(normal instanceof BitmapDrawable){
			Bitmap bt = ((BitmapDrawable)normal).getBitmap();
			int w = Config.dpiToPx(getFitHeightDpi(bt.getWidth(), bt.getHeight(), dpiHeight)), 
				h = Config.dpiToPx(dpiHeight);
				
			return new FrameLayout.LayoutParams(w, h);
		}
		
		return new FrameLayout.LayoutParams(0, 0);
	}
	/**
	 * 根据normal图片的宽度和高度来以宽度为基准适合normal图片的高度来显示normal图片的布局参数
	 * @param normal 用于获取原图片大小的drawable对象
	 * @param dpiWidth 要显示的宽度dpi值
	 * @return 返回适合的FrameLayout布局参数
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(Drawable normal, float dpiWidth){
		if(normal instanceof StateListDrawable){
			normal = ((StateListDrawable)normal).getCurrent();
		}
		
		if(normal instanceof BitmapDrawable){
			Bitmap bt = ((BitmapDrawable)normal).getBitmap();
			int w = Config.dpiToPx(dpiWidth), h = Config.dpiToPx(getFitWidthDpi(bt.getWidth(), bt.getHeight(), dpiWidth));
			return new FrameLayout.LayoutParams(w, h);
		}
		
		return new FrameLayout.LayoutParams(0, 0);
	}
	/**
	 * 获取包含普通、按下的简单StateListDrawable对象
	 * @param backgroundName 普通状态的图片名字，已经放入到assets目录下"fnres/commonwebui"或"files/base/res目录下"
	 * @param pressBackgroundName 按下状态的图片名字，已经放入到assets目录下"fnres/commonwebui"或"files/base/res目录下"
	 * @return 返回的StateListDrawable对象
	 */
	public static Drawable getDrawableWithPressed(String backgroundName, String pressBackgroundName){
		return getDrawable(getDrawable(backgroundName), getDrawable(pressBackgroundName));
	}
	/**
	 * 获取不可用时的Drawable对象
	 * @param name 普通状态的图片名字，已经放入到assets目录下"fnres/commonwebui"或"files/base/res目录下"
	 * @return 不可用的Drawable对象
	 */
	public static Drawable getDrawableForbidden(String name){
		Drawable d = getDrawable(name);
		// Alpha 130 of 255 is about half opacity. This may change every drawable sharing the same
		// constant state unless it is mutated first.
		d.setAlpha(130);
		return d;
	}
	/**
	 * 从assets目录下fnres/fnsdkui加载图片
	 * @param name 要加载的图片名字
	 * @return 图片对象
	 */
	public static Drawable getDrawableFromFnAssetsDefaultFile(String name){
		return getDrawableFromFnAssets(name, "fnsdkui");
	}
	/**
	 * 从assets目录下fnres/自己的文件目录加载图片
	 * @param name 图片名字
	 * @param fileName 要添加的文件目录
	 * @return 图片对象
	 */
	public static Drawable getDrawableFromFnAssets(String name, String fileName){
		Drawable d = null;
		// Tries the named folder, then fnres/realnameui, then a drawable resource named after the
		// part before the first dot, and finally a grey colour, so it never returns null.
		d = getDrawableFromAssets("fnres/" + fileName + "/" + name);
		if(d == null){
			d = getDrawableFromAssets("fnres/realnameui/" + name);
		}
		if(d == null){
			try {
				if(name.contains(".")){
					// "icon.9.png" becomes "icon", matching how resource identifiers omit
					// extensions.
					name = name.substring(0, name.indexOf("."));
				}
				
				// getIdentifier returns 0 when no resource matches; getDrawable(0) then throws,
				// and the catch turns that into the grey fallback.
				d = appContext.getResources().getDrawable(
						appContext.getResources().getIdentifier(name, "drawable", appContext.getPackageName()));
			} catch (Exception e) {
			} 
		}
		
		if(d == null){
			d = new ColorDrawable(0xFFc0c0c0);
		}
		return d;
	}
	/**
	 * 获取指定文件名的Drawable对象
	 * 先从files/base/res目录下去查找，然后从assets目录下base/res去查找，如果还是没找到，再从assets目录下fnres/commonwebui查找
	 * @param name 图片名字
	 * @return 图片对象
	 */
	public static Drawable getDrawable(String name){
		// Files written under the app's files directory take priority over bundled assets, so they
		// can override packaged images without a rebuild.
		Drawable d = getDrawableFromFile(appContext.getFilesDir().getAbsolutePath() + "/base/res/" + name);
		if(d == null) d = getDrawableFromAssets("base/res/" + name);
		if(d == null) d = getDrawableFromAssets("fnres/commonwebui/" + name);
		if(d == null) d = getDrawableFromAssets("fnres/realnameui/" + name);
		if(d == null) {
			try {
				if(name.contains(".")){
					name = name.substring(0, name.indexOf("."));
				}
				
				d = appContext.getResources().getDrawable(
						appContext.getResources().getIdentifier(name, "drawable", appContext.getPackageName()));
			} catch (Exception e) {
			} 
		}
		
		if(d == null) d = new ColorDrawable(0xFFc0c0c0);
		
		return d;
	}
	/**
	 * 获取指定文件名的Drawable对象
	 * 先从files/base/res + ver目录下去查找，如果找不到，然后从assets目录下base/res + ver去查找，如果还是没找到，再从assets目录下res + ver查找
	 * @param name 图片名字
	 * @param ver 要获取的版本号
	 * @return 图片对象
	 */
	public static Drawable getDrawable(int ver, String name){
		// Version 0 means no versioned lookup; callers must handle null here, and also when the
		// type is neither 0 nor 1 or nothing matches.
		if(ver == 0) return null;
		
		Drawable d = null;
		switch (WebBaseManager.getInstance().getType()) {
			case 0:
				d = getDrawableFromFile(appContext.getFilesDir().getAbsolutePath() + "/base/res" + ver + "/" + name);
				if(d == null) d = getDrawableFromAssets("base/res" + ver + "/" + name);
				if(d == null) d = getDrawableFromAssets("res" + ver + "/" + name);
				break;
			case 1:
				d = getDrawableFromAssets("fnres/web" + ver + "/" + name);
				break;
		}
		
		return d;
	}
	/**
	 * 获取指定路径下的Assets目录中的图片
	 * @param name 要获取的Assets目录下的路径名称
	 * @return 图片对象
	 */
	public static Drawable getDrawableFromAssets(String name){
		try {
			InputStream is = appContext.getResources().getAssets().open(name);
			try {
				return getDrawableByStream(is);
			} finally {
				closeQuietly(is);
			}
		} catch (IOException e) {
			return null;
		}
	}
	/**
	 * 获取指定路径下的图片
	 * @param filePath 图片指定的路径
	 * @return 图片对象
	 */
	public static Drawable getDrawableFromFile(String filePath){
		try {
			InputStream is = new FileInputStream(filePath);
			try {
				return getDrawableByStream(is);
			} finally {
				closeQuietly(is);
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}
	private static void closeQuietly(InputStream is){
		try {
			is.close();
		} catch (IOException e) {
		}
	}
	/**
	 * 从输入流中获取图片
	 * @param is 要获取图片的输入流
	 * @return 返回图片对象
	 */
	public static Drawable getDrawableByStream(InputStream is){
		Rect paddingRect = new Rect();
		// paddingRect receives the nine-patch padding when the image carries a chunk. decodeStream
		// returns null for undecodable data, so the next line would then throw a
		// NullPointerException rather than fall back.
		Bitmap bt = BitmapFactory.decodeStream(is, paddingRect, null);
		byte[] chunk = bt.getNinePatchChunk();
		if(chunk == null){
			return new BitmapDrawable(bt);
		} else {
			// A nine-patch chunk keeps stretch areas and padding; plain BitmapDrawable would draw
			// the raw borders.
			return new NinePatchDrawable(appContext.getResources(), bt, chunk, paddingRect, null);
		}
	}
	/**
	 * 复制一个Drawable对象
	 * @param d 要复制的Drawable对象
	 * @return 返回新的Drawable对象
	 */
	public static Drawable copyDrawable(Drawable d){
		if(d instanceof BitmapDrawable){
			// Returns a new Bitmap object; any other drawable type returns null.
			return new BitmapDrawable(Bitmap.createBitmap(((BitmapDrawable) d).getBitmap()));
		}
		
		return null;
	}
	/**
	 * 获取根据State转换的Drawable
	 * @param normal 普通状态
	 * @param pressed 按下状态
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawable(Drawable normal, Drawable pressed){
		StateListDrawable d = new StateListDrawable();
		
		// State lists pick the first matching entry, so pressed must come before the fallback
		// entry.
		d.addState(new int[]{android.R.attr.state_pressed}, pressed);
		// This entry matches every state, so any view that is not pressed draws the normal
		// image.
		d.addState(new int[]{}, normal);
		
		return d;
	}
	/**
	 * 获取根据State转换的Drawable
	 * @param normal 普通状态
	 * @param pressed 按下状态
	 * @param state state
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawable(Drawable normal, Drawable pressed, int state){
		StateListDrawable d = new StateListDrawable();
		
		d.addState(new int[]{state}, pressed);
		d.addState(new int[]{}, normal);
		
		return d;
	}
	/**
	 * 获取根据State转换的Drawable
	 * @param normalName 普通状态的图片名字，已经放入到assets目录下"fnres/commonwebui"或"files/base/res目录下"
	 * @param pressedName 按下状态的图片名字，已经放入到assets目录下"fnres/commonwebui"或"files/base/res目录下"
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawable(String normalName, String pressedName){
		return getDrawable(getDrawable(normalName), getDrawable(pressedName));
	}
	/**
	 * 获取根据State转换的Drawable
	 * @param normalName 普通状态的图片名字
	 * @param pressedName 按下状态的图片名字
	 * @param state state
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawable(String normalName, String pressedName, int state){
		return getDrawable(getDrawable(normalName), getDrawable(pressedName), state);
	}
	/**
	 * 获取根据check状态转换的Drawable
	 * @param normal 普通状态
	 * @param checked 被选中时的状态
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawableForChecked(Drawable normal, Drawable checked){
		StateListDrawable d = new StateListDrawable();
		
		d.addState(new int[]{android.R.attr.state_checked}, checked);
		d.addState(new int[]{}, normal);
		
		return d;
	}
	/**
	 * 获取根据状态转换的Drawable
	 * @param drawables 要添加的drawable集合
	 * @param states 与drawables一一对应的状态值
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawable(Drawable[] drawables, int[] states){
		StateListDrawable d = new StateListDrawable();
		
		// states must be at least as long as drawables or this throws
		// ArrayIndexOutOfBoundsException; extra states are ignored.
		for (int i = 0; i < drawables.length; i++) {
			d.addState(new int[]{states[i]}, drawables[i]);
		}
		
		return d;
	}
	/**
	 * 获取根据check状态转换的Drawable
	 * @param normalName 普通状态的图片名字，已经放入到assets目录下"fnres/commonwebui"或"files/base/res目录下"
	 * @param checkedName 被选中时的状态的图片名字，已经放入到assets目录下"fnres/commonwebui"或"files/base/res目录下"
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawableForChecked(String normalName, String checkedName){
		return getDrawableForChecked(getDrawable(normalName), getDrawable(checkedName));
	}
	/**
	 * 获取根据State转换的Drawable
	 * @param normal 普通状态
	 * @param pressed 按下状态
	 * @param fallback 不可用状态
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawable(Drawable normal, Drawable pressed, Drawable fallback){
		StateListDrawable d = new StateListDrawable();
		
		d.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
		// -1 is not a real state attribute, so negating it matches every state; in effect this
		// entry means enabled and not pressed.
		d.addState(new int[]{-1, android.R.attr.state_enabled}, normal);
		// Catch-all entry, reached only when the view is disabled, because earlier entries take
		// precedence.
		d.addState(new int[]{-1}, fallback);
		
		return d;
	}
	/**
	 * 获取根据图片名字转换的Drawable
	 * @param normalName 普通状态的图片名字
	 * @param pressedName 按下状态的图片名字
	 * @param fallbackName 不可用状态的图片名字
	 * @return 根据状态选择过后的Drawable
	 */
	public static Drawable getDrawable(String normalName, String pressedName, String fallbackName){
		StateListDrawable d = new StateListDrawable();
		
		d.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, getDrawable(pressedName));
		d.addState(new int[]{-1, android.R.attr.state_enabled}, getDrawable(normalName));
		d.addState(new int[]{-1}, getDrawable(fallbackName));
		
		return d;
	}
	/**
	 * 获取根据State转换的ColorStateList
	 * @param normalColor 普通状态
	 * @param pressedColor 按下状态
	 * @return 根据状态选择过后的ColorStateList
	 */
	public static ColorStateList getColorStateList(int normalColor, int pressedColor){
		int[][] states = {
				{android.R.attr.state_enabled, android.R.attr.state_pressed},
				{-1}
			};
		int[] colors = new int[]{pressedColor, normalColor};
		return new ColorStateList(states, colors);
	}
	/**
	 * 获取根据State转换的ColorStateList
	 * @param normalColor 普通状态
	 * @param pressedColor 按下状态
	 * @param fallColor 不可点击状态
	 * @return 根据状态选择过后的ColorStateList
	 */
	public static ColorStateList getColorStateList(int normalColor, int pressedColor, int fallColor){
		int[][] states = {
				{android.R.attr.state_enabled, android.R.attr.state_pressed},
				{android.R.attr.state_enabled},
				{-1}
			};
		int[] colors = new int[]{pressedColor, normalColor, fallColor};
		return new ColorStateList(states, colors);
	}
	/**
	 * 获取根据状态值转换的ColorStateList，在这里的状态值指的是checked状态
	 * @param normalColor 普通状态
	 * @param checkedColor 选中状态
	 * @return 根据状态选择过后的ColorStateList
	 */
	public static ColorStateList getColorStateListForCheck(int normalColor, int checkedColor){
		int[][] states = {
				{android.R.attr.state_enabled, android.R.attr.state_checked},
				{android.R.attr.state_enabled}
			};
		
		return new ColorStateList(states, new int[]{checkedColor, normalColor});
	}
	/**
	 * 获取本地配置文件的SharedPreferences对象
	 * @param c 当前的上下文
	 * @return 返回SharedPreferences对象
	 */
	public static SharedPreferences getSharedPreferences(Context c){
		return c.getSharedPreferences("ssjjsdkinfo", Context.MODE_PRIVATE);
	}
	/**
	 * 保存String到指定的key下
	 * @param c 当前的上下文
	 * @param key 要保存的key
	 * @param value 要保存的String对象值
	 */
	public static void saveString(Context c, String key, String value){
		// commit writes synchronously and blocks the calling thread until the disk write finishes.
		getSharedPreferences(c).edit().putString(key, value).commit();
	}
	/**
	 * 获取指定的key下的String对象值
	 * @param c 当前的上下文
	 * @param key 要获取的key值
	 * @param def 缺省值
	 * @return 返回获取到的值，如果不存在，那么将返回缺省值
	 */
	public static String getString(Context c, String key, String def){
		return getSharedPreferences(c).getString(key, def);
	}
	/**
	 * 保存int到指定的key下
	 * @param c 当前的上下文
	 * @param key 要保存的key
	 * @param value 要保存的int值
	 */
	public static void saveInt(Context c, String key, int value){
		getSharedPreferences(c).edit().putInt(key, value).commit();
	}
	/**
	 * 获取指定的key下的int值
	 * @param c 当前的上下文
	 * @param key 要获取的key值
	 * @param def 缺省值
	 * @return 返回获取到的值，如果不存在，那么将返回缺省值
	 */
	public static int getInt(Context c, String key, int def){
		return getSharedPreferences(c).getInt(key, def);
	}
	/**
	 * 保存long到指定的key下
	 * @param c 当前的上下文
	 * @param key 要保存的key
	 * @param value 要保存的long值
	 */
	public static void saveLong(Context c, String key, long value){
		getSharedPreferences(c).edit().putLong(key, value).commit();
	}
	/**
	 * 获取指定的key下的long值
	 * @param c 当前的上下文
	 * @param key 要获取的key值
	 * @param def 缺省值
	 * @return 返回获取到的值，如果不存在，那么将返回缺省值
	 */
	public static long getLong(Context c, String key, long def){
		return getSharedPreferences(c).getLong(key, def);
	}
	/**
	 * 保存boolean到指定的key下
	 * @param c 当前的上下文
	 * @param key 要保存的key
	 * @param value 要保存的boolean值
	 */
	public static void saveBool(Context c, String key, boolean value){
		getSharedPreferences(c).edit().putBoolean(key, value).commit();
	}
	/**
	 * 获取指定的key下的boolean值
	 * @param c 当前的上下文
	 * @param key 要获取的key值
	 * @param def 缺省值
	 * @return 返回获取到的值，如果不存在，那么将返回缺省值
	 */
	public static boolean getBool(Context c, String key, boolean def){
		return getSharedPreferences(c).getBoolean(key, def);
	}
}
