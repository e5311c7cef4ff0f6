/*
 * Abstract base for third-party channel entries. The constructor asks each `has*Libs` method once
 * and caches the answers in protected fields, so a subclass's capabilities are fixed when it is
 * built. `setSdkInfo` supplies the `SdkInfo` that subclasses read in `init` and in their use
 * checks.
 */
package com.welvaren.third.base;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.sdkinfo.SdkInfo;

/**
 * 第三方渠道入口统一接口
 */
public abstract class BaseEntry {

	/** 上下文对象切记，内存泄漏 */
	protected Context mContext;

	/**
	 * 渠道SDK信息
	 */
	protected SdkInfo sdkInfo;

	/** 渠道是否有登录库 */
	protected boolean hasLoginLibs;
	/** 渠道是否有支付库 */
	protected boolean hasPurchaseLibs;
	/** 渠道是否有社交库 */
	protected boolean hasSocialLibs;
	/** 渠道是否有应用内产品分析库 */
	protected boolean hasEventLibs;
	/** 渠道是否有广告库 */
	protected boolean hasAdLibs;
	/** 渠道是否有推送库 */
	protected boolean hasPushLibs;
	/** 渠道是否有在线客服库 */
	protected boolean hasCustomerServiceLibs;

	/**
	 * Java runs these overridden methods before any subclass field initializer or constructor
	 * body. Their results therefore must not depend on subclass instance state, which is still at
	 * default values here.
	 */
	protected BaseEntry() {
		hasLoginLibs = hasLoginLibs();
		hasPurchaseLibs = hasPurchaseLibs();
		hasSocialLibs = hasSocialLibs();
		hasEventLibs = hasEventLibs();
		hasAdLibs = hasAdLibs();
		hasPushLibs = hasPushLibs();
		hasCustomerServiceLibs = hasCustomerServiceLibs();
	}

	/** 初始化第三方信息 **/
	public abstract void init(Context context);

	/** 是否有登录库 */
	public abstract boolean hasLoginLibs();

	/** 是否有支付库 */
	public abstract boolean hasPurchaseLibs();

	/** 是否有社交库 */
	public abstract boolean hasSocialLibs();

	/** 是否有应用内产品分析库 */
	public abstract boolean hasEventLibs();

	/** 是否有广告库 */
	public abstract boolean hasAdLibs();

	/** 是否有推送库 */
	public abstract boolean hasPushLibs();

	/** 是否有在线客服库 */
	public abstract boolean hasCustomerServiceLibs();

	/** 回收对象 */
	public abstract void release();


	/**
	 * 分发Activity's onActivityResult
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 * @param data 返回数据
	 */
	protected abstract void onActivityResult(int requestCode, int resultCode, Intent data, final ThirdCallback callback);


	/** 设置SDK信息 */
	public void setSdkInfo(SdkInfo sdkInfo) {
		// No null check is made here; subclass use checks dereference and cast this value.
		this.sdkInfo = sdkInfo;
	}

	/** 直接获取SDK信息 */
	public SdkInfo getSdkInfo() {
		return sdkInfo;
	}
}
