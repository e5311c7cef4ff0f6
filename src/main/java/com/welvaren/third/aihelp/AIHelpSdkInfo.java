/*
 * Declares the funService feature for the AIHelp SDK and, on refresh, caches whether it is enabled
 * in funServiceEnabled.
 */
package com.welvaren.third.aihelp;

import com.welvaren.third.sdkinfo.SdkInfo;

public class AIHelpSdkInfo extends SdkInfo {
	public volatile boolean funServiceEnabled;
	

	public AIHelpSdkInfo(String sdkName, String sdkVer, boolean isUseSdk) {
		super(sdkName, sdkVer, isUseSdk);
		
		addFuncs(
				"funService"
				);
	}
	

	@Override
	public void refresh() {
		funServiceEnabled = hasFunc("funService");
	}
}
