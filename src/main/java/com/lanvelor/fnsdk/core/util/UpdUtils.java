/*
 * Forwards install and lifecycle calls to the update classes. Each call is guarded by a runtime
 * class lookup and is skipped when that lookup fails.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;

import com.lanvelor.fnsdk.core.update.FNUpdateManager;
import com.lanvelor.fnsdk.core.update.UpdateUtil;

public class UpdUtils {
	public static void insApp(Context context, String url){
		if(isHasUpdLib()){
			UpdateUtil.insApp(context, url);
		}
	}
	
	public static boolean isHasUpdLib()
	{
		// A failed lookup is caught and reported as false.
		try {
			Class.forName("com.lanvelor.fnsdk.core.update.FNUpdateManager");
			return true;
		} catch (Exception e) {
		}
		
		return false;
	}
	
	public static void updateOnPause(){
		if(isHasUpdLib()){
			FNUpdateManager.getInstance().onPause();
		}
	}
	
	public static void updateOnResume(){
		if(isHasUpdLib()){
			FNUpdateManager.getInstance().onResume();
		}
	}
}
