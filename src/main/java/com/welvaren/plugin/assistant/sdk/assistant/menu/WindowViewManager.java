/*
 * Wraps a WindowManager and records, in a list, each view it has added. The list makes repeated
 * adds or removes of the same view do nothing and lets isAdded answer without asking the window
 * manager. All list access is synchronized on the list. createDefaultParams supplies the starting
 * parameters for floating windows.
 */
package com.welvaren.plugin.assistant.sdk.assistant.menu;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WindowViewManager implements ViewManager {
	
	WindowManager windowManager = null;
	List<View> views = null;
	
	WindowViewManager(WindowManager window){
		views = new ArrayList<View>();
		this.windowManager = window;
	}
	
	@Override
	public void addView(View view, ViewGroup.LayoutParams params) {
		if (windowManager != null && view != null) {
			synchronized (views) {
				// A view already in the list is not added to the window a second time.
				if (!views.contains(view)) {
					windowManager.addView(view, params);
					views.add(view);
				}
			}
		}
	}

	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		if(windowManager != null && view != null){
			// The view is not checked against the list, so callers check isAdded first.
			windowManager.updateViewLayout(view, params);
		}
	}

	@Override
	public void removeView(View view) {
		if(windowManager != null && view != null){
			synchronized (views) {
				// Views not added through this manager are ignored.
				if(views.contains(view)){
					windowManager.removeView(view);
					views.remove(view);
				}
			}
		}
	}
	
	public boolean isAdded(View view){
		synchronized (views) {
			return views.contains(view);
		}
	}
	
	/**移除所有的视图*/
	public void removeAllViews(){
		synchronized (views) {
			Iterator<View> it = views.iterator();
			while(it.hasNext()){
				// Each removal is caught on its own, so one failure doesn't stop the rest, and the
				// list is cleared anyway.
				try{
					windowManager.removeView(it.next());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			views.clear();
		}
	}
	
	public static LayoutParams createDefaultParams(){
		LayoutParams params = new LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		// Not focusable, so key input stays with the window underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With top-left gravity, x=100 and y=200 are pixel offsets from the top-left corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 100;
		params.y = 200;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		return params;
	}
}
