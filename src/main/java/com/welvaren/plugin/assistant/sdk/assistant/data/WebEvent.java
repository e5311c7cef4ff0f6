/*
 * Reads a SHOW_WEB payload: the page link plus integer flags for full screen, the close and back
 * buttons, parameter use and a gift marker. Missing flags keep their defaults.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

public class WebEvent {

	
	public String url = "";
	public int openDst = 0;
	public int isFullScreen = 0;
	public int isShowBtnClose = 1;
	public int isShowBtnBack = 1;
    public int isUsedParams = 1;
	public int birthdayGift = 0;
	
    public static WebEvent parse(JSONObject jsonOb) {
    	// The object is created outside the try, so parse never returns null, even when a value
    	// cannot be read.
    	WebEvent ret = new WebEvent();
    	try {
			if (jsonOb.has("url")) {
				ret.url = jsonOb.getString("url");
			}
			if (jsonOb.has("birthdayGift")) {
				ret.birthdayGift = jsonOb.getInt("birthdayGift");
			}
			if(jsonOb.has("openDst")){
				ret.openDst = jsonOb.getInt("openDst");
			}
			
			if(jsonOb.has("isFullScreen")){
				ret.isFullScreen = jsonOb.getInt("isFullScreen");
			}
			
			// isShowBtnClose depends on isFullScreen, so isFullScreen must be read first. For
			// example, {"isFullScreen":1} with no close-button key gives 0, while an explicit
			// isShowBtnClose value always wins.
			if(jsonOb.has("isShowBtnClose")){
				ret.isShowBtnClose = jsonOb.getInt("isShowBtnClose");
			}else{
				if(ret.isFullScreen==1){
					ret.isShowBtnClose = 0; // 全屏且未配置时不显示关闭按钮
				}
			}
			
			if(jsonOb.has("isShowBtnBack")){
				ret.isShowBtnBack = jsonOb.getInt("isShowBtnBack");
			}
			if(jsonOb.has("isUsedParams")){
				ret.isUsedParams = jsonOb.getInt("isUsedParams");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ErrorLogger.logError(e);
		}
    	return ret;
    }

}
