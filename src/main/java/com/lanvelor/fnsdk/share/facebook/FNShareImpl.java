/*
 * Registers one share target, "facebook_moments", and forwards share requests to Welvaren's
 * shareToFB. init must run first: it clears the target tables and refills them. share rejects an
 * unregistered target, then a null item, and then calls doShare. doShare turns link and image
 * items into parameters, fails text and imageWithText items through the listener, and relays the
 * asynchronous result code to the listener.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {
    /** 支持的渠道 */
    /** 朋友圈 */
    public static String TO_moments = "facebook_moments";

    /**
     * These three collections stay in step, keyed by shareTo: each key added to the list also gets
     * a name and an icon entry.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();

    private boolean hasInit = false;
    /**
     * Set by init before the tables are filled, because addSurportList uses it for the icon
     * lookup. Each accepted share later overwrites it.
     */
    private Activity mActivity = null;

    public boolean isSurport(String shareTo) {
        return mSurportList.contains(shareTo);
    }

    public List<String> getSurportList() {
        // Returns the live list rather than a copy, so a caller that changes it also changes what
        // isSurport accepts.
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

        // Clearing first keeps a repeated init from adding "facebook_moments" to the list a second
        // time.
        reset();

        addSurportList(TO_moments, "Facebook");
    }

    @Override
    public void release(Activity activity) {

    }

    @Override
    public void share(Activity activity, String shareTo, final FNShareItem item, final FNShareListener listener) {

        // Target support is checked before the item, so a null item sent to an unknown target gets
        // the "unsupported" message. A null mActivity here means init never ran, which is why the
        // hint is logged.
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
                // The item is null on this path, so the message ends in "null".
                listener.onFail(item, "參數有誤 item = " + item);
            }
            return;
        }

        mActivity = activity;

        if (!this.hasInit) {
            this.hasInit = true;
        }

        this.doShare(activity, shareTo, item, listener);

    }

    public boolean checkShare(String shareTo) {
        return true;
    }

    private boolean doShare(final Activity activity, String shareTo, final FNShareItem item,final FNShareListener listener) {

        SsjjHaiWaiParams socialParams = new SsjjHaiWaiParams();

        // A shareType that matches none of these branches, including null, falls through and is
        // sent to shareToFB with no parameters.
        if ("link".equals(item.shareType)) {
            LogUtil.i("LINK");
            socialParams.add("fbShareTitle", item.title);
            socialParams.add("fbShareDescription", item.desc);
            socialParams.add("fbShareLink", item.link);
        } else if ("image".equals(item.shareType)) {
            LogUtil.i("IMAGE");
            if (TextUtils.isEmpty(item.imagePath)) {
                if (listener != null) {
                    listener.onFail(item, "No imagePath!");
                }
                return false;
            }
            socialParams.add("fbShareImageUrl", item.imagePath);
        } else if ("text".equals(item.shareType)) {
            LogUtil.i("TEXT");
            if (listener != null) {
                listener.onFail(item, "Facebook not support share text!");
            }
            return false;
        } else if ("imageWithText".equals(item.shareType)) {
            LogUtil.i("IMAGE_WITH_TEXT");
            if (listener != null) {
                listener.onFail(item, "Not support share image with text!");
            }
            return false;
        }

        // Code 0 reports success. Any other code reports failure with the service's message
        // appended.
        Welvaren.getInstance().shareToFB(activity, socialParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onSucceed(item);
                    }
                } else if (listener != null) {
                    listener.onFail(item, "分享失敗： " + msg);
                }
            }
        });

        // True only means the request was handed off, not that the share succeeded, and share
        // ignores this return value.
        return true;
    }

    /**
     * Returns the app's label from the package manager, or "" if the package is not found.
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            ApplicationInfo appInfo = p.applicationInfo;
            appName = appInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
