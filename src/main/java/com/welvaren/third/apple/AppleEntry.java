/*
 * Lazily created singleton for the Apple channel that reports only a login library and does
 * nothing on release or activity results. `isUseLogin` answers whether login is in use from the
 * `SdkInfo` set on it.
 */
package com.welvaren.third.apple;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.utils.Ut;

public class AppleEntry extends BaseEntry {

	/**sdk实例*/
	private static AppleEntry instance;

	public static AppleEntry getInstance() {
		if (instance == null) {
			synchronized (AppleEntry.class) {
				// The second check inside the lock lets only one of two threads that both passed
				// the outer check create the instance.
				if (instance == null) {
					instance = new AppleEntry();
				}
			}
		}
		return instance;
	}

	@Override
	public void init(Context context) {
		// `init` only logs when no `SdkInfo` was supplied beforehand through `setSdkInfo`.
		if (sdkInfo == null) {
			Ut.logCommonE("AppleEntry", "请检查第三方SDK清单是否有加入APPLE SDK");
		}
	}

	@Override
	public boolean hasLoginLibs() {
		return true;
	}

	@Override
	public boolean hasPurchaseLibs() {
		return false;
	}

	@Override
	public boolean hasSocialLibs() {
		return false;
	}

	@Override
	public boolean hasEventLibs() {
		return false;
	}

	@Override
	public boolean hasAdLibs() {
		return false;
	}

	@Override
	public boolean hasPushLibs() {
		return false;
	}

	@Override
	public boolean hasCustomerServiceLibs() {
		return false;
	}

	@Override
	public void release() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

	}

	/** 是否使用登录功能 */
	public boolean isUseLogin() {
		// Needs `setSdkInfo` to have run with an `AppleSdkInfo`: a null `sdkInfo` throws, and any
		// other `SdkInfo` subclass fails the cast once `useSdk` is true.
		return sdkInfo.useSdk && ((AppleSdkInfo) sdkInfo).useLogin;
	}
}
