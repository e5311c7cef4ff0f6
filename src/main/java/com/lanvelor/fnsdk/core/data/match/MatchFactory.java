/*
 * Picks YdSmartUpdMatch when FNApkExDatTool reports extra data in the APK at src, and
 * FNSmartUpdMatch otherwise.
 */
package com.lanvelor.fnsdk.core.data.match;

import com.lanvelor.fnsdk.core.FNApkExDatTool;
import com.lanvelor.fnsdk.core.LogUtil;

public class MatchFactory {
	/**
	 * Holds the type of the most recently created matcher, and stays 0 until createMatch first
	 * runs.
	 */
	public static int MATCH_TYPE = 0;
	public static ISmartUpdMatch createMatch(String src) {

		FNApkExDatTool.FNApkExDat ex = FNApkExDatTool.getApkExDat(src);
		ISmartUpdMatch match = null;

		if (ex != null && ex.hasExtData()) {
			match = new YdSmartUpdMatch();
		}else{
			match = new FNSmartUpdMatch();//FNSDK
		}

		MATCH_TYPE = match.apkType();

		LogUtil.i("App type: " + MATCH_TYPE);
		return match;
	}
}
