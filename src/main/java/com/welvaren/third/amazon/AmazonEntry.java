/*
 * Gates Amazon in-app purchasing behind plugin and configuration checks. The constructor creates
 * AmazonPurchaseImpl only when the purchase-plugin flag is set, and isUsePurchase additionally
 * requires attached SDK info with useSdk and the purchase feature enabled. setPayListener, pay and
 * setOrderUrl each delegate to that implementation only when isUsePurchase holds, and otherwise do
 * nothing.
 */
package com.welvaren.third.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.amazon.core.AmazonPurchaseImpl;
import com.welvaren.third.base.BaseEntry;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.params.BasePayOrder;
import com.welvaren.utils.Ut;

/**
 * Amazon 支付 SDK 入口
 */
public class AmazonEntry extends BaseEntry {
	private static AmazonEntry instance;

	/**
	 * Null when the plugin flag was unset at construction; held as ThirdInitializer and cast back
	 * to AmazonPurchaseImpl for the Amazon-specific calls.
	 */
	private ThirdInitializer  purchaseImpl;

	private AmazonEntry(){
		if (hasPurchaseLibs) {
			purchaseImpl = new AmazonPurchaseImpl();
		}
	}

	public static AmazonEntry getInstance() {
		if (instance == null) {
			synchronized (AmazonEntry.class) {
				if (instance == null) {
					instance = new AmazonEntry();
				}
			}
		}
		return instance;
	}

	public void setPayListener(Activity activity,ThirdCallback callback) {
		if(isUsePurchase()) {
			((AmazonPurchaseImpl)purchaseImpl).setPayListener(activity,callback);
		}
	}


	public void pay(Context context, BasePayOrder params){
		if (isUsePurchase()) {
			((AmazonPurchaseImpl) purchaseImpl).pay(context, params);
		}
	}

	public void setOrderUrl(String url) {
		if (isUsePurchase()) {
			((AmazonPurchaseImpl) purchaseImpl).setOrderUrl(url);
		}
	}

	public boolean isUsePurchase() {
		if (sdkInfo == null) return false;
		// sdkInfo is cast to AmazonSdkInfo, so it must be that type once attached;
		// funcPurchaseEnabled reflects its last refresh.
		return purchaseImpl != null && sdkInfo.useSdk && ((AmazonSdkInfo) sdkInfo).funcPurchaseEnabled;
	}

	@Override
	public boolean hasLoginLibs() {
		return false;
	}

	@Override
	public boolean hasPurchaseLibs() {
		try {
			// Loading the plugin's application class stands in as the test for the whole Amazon
			// purchase plugin.
			Class.forName("com.lanvelor.fnsdk.tool.amazon.FNAmazonApplication");
			return true;
		} catch (ClassNotFoundException e) {
			Ut.logBaseI("没有亚马逊的插件");
			return false;
		}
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
	public void init(Context activity) {
		if (sdkInfo == null){
			Ut.logCommonE("AmazonEntry","请检查第三方SDK清单是否有加入Amazon SDK");
		}
	}

	@Override
	public void release() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallback callback) {

	}

}
