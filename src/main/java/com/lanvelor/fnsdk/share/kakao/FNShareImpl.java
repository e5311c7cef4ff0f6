/*
 * Registers two Kakao share targets and applies the same init and validation flow as the other
 * share implementations. init clears and refills the target tables. share rejects an unregistered
 * target, then a null item, reporting either through onFail. Otherwise it stores the activity and
 * calls doShare, whose result it ignores.
 */
package com.lanvelor.fnsdk.share.kakao;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {
	/** 支持的渠道 */
	/** 朋友圈 */
	public static String TO_messages = FNShareConfig.fn_pluginTag + "_moments";

	/**
	 * Evaluates to "kakao_messages".
	 */
	public static String TO_messages2 = FNShareConfig.fn_pluginTag + "_messages";

	/**
	 * These collections stay aligned per key; each registered target has a list entry, a name and
	 * an icon.
	 */
	private final List<String> mSurportList = new ArrayList<String>();
	private final Map<String, String> mNames = new HashMap<String, String>();
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();

	private boolean hasInit = false;
	private Activity mActivity = null;

	public boolean isSurport(String shareTo) {
		return mSurportList.contains(shareTo);
	}

	/**
	 * Returns the live list, so changes made by callers affect isSurport.
	 */
	public List<String> getSurportList() {
		return mSurportList;
	}

	public Bitmap getIcon(String shareTo) {
		return mIcons.get(shareTo);
	}

	public String getName(String shareTo) {
		return mNames.get(shareTo);
	}

	private void reset() {
		mIcons.clear();
		mNames.clear();
		mSurportList.clear();
	}

	private void addSurportList(String shareTo, String name) {
		mSurportList.add(shareTo);
		mNames.put(shareTo, name);
		mIcons.put(shareTo, ShareUtil.getShareIcon(mActivity, shareTo));
	}

	@Override
	public void init(Activity activity) {
		mActivity = activity;

		// Clearing first keeps a repeated init from duplicating the two keys. Both targets get the
		// same display name "Kakao", so only the key tells them apart.
		reset();
		addSurportList(TO_messages, "Kakao");
		addSurportList(TO_messages2, "Kakao");
	}

	@Override
	public void release(Activity activity) {

	}

	@Override
	public void share(Activity activity, String shareTo, final FNShareItem item, final FNShareListener listener) {

		// An unregistered target is reported before a null item is checked.
		if(!this.isSurport(shareTo)){
			if(null==mActivity){
				LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
			}
			if (listener != null) {
				listener.onFail(item, "不支持分享到 " + shareTo);
			}
			return;
		}
		if (item == null) {
			if (listener != null) {
				listener.onFail(item, "參數有誤 item = " + item);
			}
			return;
		}

		// Replaces the activity stored by init with the one passed to this share call.
		mActivity = activity;

		if (!this.hasInit) {
			this.hasInit = true;
		}

		this.doShare(activity, shareTo, item, listener);

	}

	public boolean checkShare(String shareTo) {
		return true;
	}

	private boolean doShare(final Activity activity, String shareTo, final FNShareItem item,
							final FNShareListener listener) {
		return true;
	}

}
