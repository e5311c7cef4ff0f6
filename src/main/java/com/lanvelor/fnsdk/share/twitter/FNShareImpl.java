/*
 * Registers the single target "twitter_moments" and shares items through TwitterShare after a
 * storage-permission check. init fills the target tables and initializes the Twitter SDK with
 * FNConfigEN.CLIENT_ID. share validates the target and the item, then hands off to doShare.
 * doShare picks one image source and folds the link into the text. doShareEntry runs
 * PermissionUtils.doSharePermissionCheck, and that check's callback leads to doTwitterShare, which
 * reports the result to the listener.
 */
package com.lanvelor.fnsdk.share.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.platform.util.PermissionUtils;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.IShareCallback;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {
    /** 支持的渠道 */
    /** 朋友圈 */
    public static String TO_moments = FNShareConfig.fn_pluginTag + "_moments";

    /**
     * Display name stored for the target: "twitter".
     */
    public static String SHARE_NAME = FNShareConfig.fn_pluginTag;

    /**
     * All three collections are keyed by shareTo and filled together by addSurportList.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();

    private boolean hasInit = false;
    /**
     * Set by init before the tables are filled, because icon lookup in addSurportList reads it.
     */
    private Activity mActivity = null;

    public boolean isSurport(String shareTo) {
        return mSurportList.contains(shareTo);
    }

    public List<String> getSurportList() {
        // Returns the live list rather than a copy.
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

        // Clearing first keeps a repeated init from listing "twitter_moments" twice.
        reset();

        addSurportList(TO_moments, SHARE_NAME);

        // The Twitter SDK is initialized only after the target tables are filled, with the
        // activity passed to init.
        Twitter.initialize(activity, FNConfigEN.CLIENT_ID);
    }

    @Override
    public void release(Activity activity) {

    }

    @Override
    public void share(Activity activity, String shareTo, final FNShareItem item, final FNShareListener listener) {

        // An unregistered target is reported before a null item, and a null mActivity here means
        // init was never called.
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

        // Later steps receive the activity passed to this call rather than the one given to init.
        mActivity = activity;

        if (!this.hasInit) {
            this.hasInit = true;
        }

        this.doShare(activity, shareTo, item, listener);

    }

    public boolean checkShare(String shareTo) {
        return true;
    }

    private boolean doShare(final Activity activity, String shareTo, final FNShareItem item, final FNShareListener listener) {

        // The item is non-null here because share checks it before calling.
        String shareLink = item.link;
        String shareTitle = item.title;
        String shareDesc = item.desc;
        String shareImage = "";

        // The first non-empty source wins, in the order imagePath, imageUrl, thumbPath. For
        // example, an empty imagePath and an imageUrl of "a.png" give "a.png". If all three are
        // empty, shareImage stays "", and the permission check then answers with code 0 without
        // asking the SDK.
        if (!TextUtils.isEmpty(item.imagePath)) {
            shareImage = item.imagePath;
        } else if (!TextUtils.isEmpty(item.imageUrl)) {
            shareImage = item.imageUrl;
        } else if (!TextUtils.isEmpty(item.thumbPath)) {
            shareImage = item.thumbPath;
        }

        LogUtil.i("twitter share text : desc: " + shareDesc + ", link：" + shareLink);
        LogUtil.i("twitter share image :" + shareImage);

        // The link goes on a new line after the description; with no desc the link is the whole text.
        if(!TextUtils.isEmpty(shareLink)){
            shareDesc = TextUtils.isEmpty(shareDesc) ? shareLink : shareDesc + "\n" + shareLink;
        }

        doShareEntry(activity, shareDesc, shareImage, item, listener);

        return true;
    }

    /**
     * 分享入口，进行权限检查
     */
    private void doShareEntry(final Activity activity, final String shareDesc, final String shareImage, final FNShareItem item, final FNShareListener listener) {
        // The callback does not look at code, so doTwitterShare runs for every result, including
        // code 1 for illegal parameters.
        PermissionUtils.doSharePermissionCheck(activity, shareImage, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams fnParams) {
                doTwitterShare(activity, shareDesc, shareImage, item, listener);
            }
        });
    }

    /**
     * 实现分享到twitter
     */
    private void doTwitterShare(final Activity activity, String shareDesc, String shareImage, final FNShareItem item, final FNShareListener listener) {

        // The catch only covers exceptions thrown while doTwitterShare is being called. Failures
        // reported later arrive through onFailed.
        try {
            TwitterShare.doTwitterShare(activity, shareDesc, shareImage, new IShareCallback() {
                @Override
                public void onSuccess(String msg) {
                    LogUtil.i("share suc : " + msg);
                    if (listener != null) {
                        listener.onSucceed(item);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    LogUtil.i("share failed : " + msg);
                    if (listener != null) {
                        // The failure message carries the text that TwitterShare passed to
                        // onFailed.
                        listener.onFail(item, "分享失敗： " + msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // The exception message goes only to the log; the listener gets a generic failure
            // text.
            LogUtil.i("share failed : " + e.getMessage());
            if (listener != null) {
                listener.onFail(item, "分享失敗");
            }
        }


    }

}
