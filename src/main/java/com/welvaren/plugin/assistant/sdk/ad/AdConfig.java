/*
 * Holds ad settings with built-in defaults and fills them key by key from a JSON object; delays
 * are kept in milliseconds, while the JSON gives them in seconds.
 */
package com.welvaren.plugin.assistant.sdk.ad;

import android.util.Log;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

	public String idKey  = "0";
	
	public String appKey = "0";
	
	public int adType    = 1;

	public int showDelay = 5000;
	public int hideDelay = 10000;
	public int canClickDelay = 1500;
	
	/**
	 * json must be non-null. Each key present overrides its default. On a JSONException, keys read
	 * before the failure keep their new values, the rest keep their defaults, and the config is
	 * still returned.
	 */
	public static AdConfig fromJson(JSONObject json) {
		AdConfig config = new AdConfig();
		try {
			if(json.has("idKey")) {
				config.idKey = json.getString("idKey");
			}
			
			if(json.has("appKey")) {
				config.appKey = json.getString("appKey");
			}
			
			if(json.has("adType")) {
				config.adType = json.getInt("adType");
			}
			
			if(json.has("showDelay")) {
				// Seconds become milliseconds with truncation, so 2.5 becomes 2500 and 0.0015
				// becomes 1.
				config.showDelay = (int) (json.getDouble("showDelay") * 1000);
			}
			
			if(json.has("hideDelay")) {
				config.hideDelay = (int) (json.getDouble("hideDelay") * 1000);
			}
			
			if(json.has("canClickDelay")) {
				config.canClickDelay = (int) (json.getDouble("canClickDelay") * 1000);
			}
			
		} catch (JSONException e) {
			Log.d("", "" + json);
			e.printStackTrace();
			ErrorLogger.logError(e);
		}
		return config;
	}
	
}
