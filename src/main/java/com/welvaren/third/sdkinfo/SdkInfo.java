/*
 * Base record for a channel SDK's name, version, on/off flag and list of feature names. Subclasses
 * add their features in the constructor and, in `refresh`, turn `hasFunc` answers into their own
 * use flags. `addFuncs`, `removeFuncs` and `clearFuncs` change the list that the next `refresh`
 * reads.
 */
package com.welvaren.third.sdkinfo;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 渠道sdk信息，根据不同渠道，提供不同的定制刷新逻辑
 */
public abstract class SdkInfo {

	/** 当前渠道 */
	public String sdkName;
	/** 当前渠道版本号 */
	public String sdkVersion;
	/** 是否使用渠道 */
	public volatile boolean useSdk;
	/** 渠道所带有的所有功能块名称 */
	private final List<String> funcNames;

	/** 其他数据 */
	public Object extraData;

	public SdkInfo(String name, String version, boolean useSdk) {
		sdkName = name;
		sdkVersion = version;
		this.useSdk = useSdk;
		funcNames = new ArrayList<String>();
	}

	public void addFuncs(String... names) {
		// Duplicate names are kept, and `removeFuncs` removes only one occurrence per name given.
		funcNames.addAll(Arrays.asList(names));
	}

	public void removeFuncs(String... names) {
		for (String name : names) {
			funcNames.remove(name);
		}
	}

	public void clearFuncs() {
		funcNames.clear();
	}

	public boolean hasFunc(String name) {
		boolean has = false;
		if (name != null) {
			for (String nameTmp : funcNames) {

				// Matching ignores case and skips null or empty entries; a null `name` always
				// returns false.
				if (!Ut.isStringEmpty(nameTmp) && nameTmp.equalsIgnoreCase(name)) {
					has = true;

					break;
				}
			}
		}
		return has;
	}

	/**
	 * 刷新sdk信息，方便不同渠道定制不同的逻辑
	 */
	public abstract void refresh();
}
