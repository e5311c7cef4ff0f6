/*
 * Declares the funcPurchase feature for Amazon and, on each refresh, caches its enabled state in
 * funcPurchaseEnabled and logs it alongside useSdk.
 */
package com.welvaren.third.amazon;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class AmazonSdkInfo extends SdkInfo {
	public volatile boolean funcPurchaseEnabled;
	

	public AmazonSdkInfo(String sdkName, String sdkVer, boolean isUseSdk) {
		super(sdkName, sdkVer, isUseSdk);
		
		addFuncs(
				"funcPurchase"
				);
	}
	

	@Override
	public void refresh() {
		funcPurchaseEnabled = hasFunc("funcPurchase");
		Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ",isUsePurchase = " + funcPurchaseEnabled);
	}
}
