/*
 * Apple channel SDK state that registers the `funcLogin` feature and, on refresh, mirrors its
 * presence into `useLogin`.
 */
package com.welvaren.third.apple;

import com.welvaren.third.sdkinfo.SdkInfo;
import com.welvaren.utils.Ut;

public class AppleSdkInfo extends SdkInfo {

	public volatile boolean useLogin;

	public AppleSdkInfo(String name, String version, boolean useSdk) {
		super(name, version, useSdk);
		addFuncs("funcLogin");
	}

	@Override
	public void refresh() {
		// `useLogin` stays false until `refresh` runs, even though the constructor already added
		// the feature.
		useLogin = hasFunc("funcLogin");

		Ut.logCommonI("ThirdSdkState", sdkName + "-> isUseSdk = " + useSdk + ", isUseLogin = " + useLogin);
	}

}
