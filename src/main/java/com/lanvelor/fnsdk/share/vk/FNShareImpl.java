/*
 * Offers one VK share target through the FNShareApi interface. init clears and refills the
 * supported-target list, the name map and the icon map with the single vk_moments entry. share
 * checks the target against that list and validates the item. doShare then picks an image,
 * confirms that a local file exists, and passes the title, description, link and image to
 * shareToVK. The callback code of that call is mapped to onSucceed or onFail.
 */
package com.lanvelor.fnsdk.share.vk;

import android.app.Activity;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * vk分享实现 （海外专用）
 *
 */
public class FNShareImpl implements FNShareApi {

    /**
     * The only key that init registers; isSurport and both maps look entries up by this value.
     */
    public static String TO_moments = "vk_moments";

    /**
     * addSurportList and reset keep these three collections in step, and getSurportList hands out
     * the live list, not a copy.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();

    private boolean hasInit = false;

    /**
     * Set by init and again by each share call; it supplies the context for loading icons.
     */
    private Activity mActivity = null;

    @Override
    public boolean isSurport(String shareTo) {
        return mSurportList.contains(shareTo);
    }

    @Override
    public List<String> getSurportList() {
        return mSurportList;
    }

    @Override
    public Bitmap getIcon(String shareTo) {
        return mIcons.get(shareTo);
    }

    @Override
    public String getName(String shareTo) {
        return mNames.get(shareTo);
    }

    /**
     * Clearing before re-adding means repeated init calls leave one vk_moments entry instead of
     * duplicates.
     */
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
        // Must be assigned before addSurportList, which reads mActivity to load the icon.
        mActivity = activity;

        reset();

        addSurportList(TO_moments, "vk");
    }

    @Override
    public void release(Activity activity) {

    }

    @Override
    public void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        // Before init the list is empty, so every target fails here; the null mActivity check only
        // adds a log asking for init first.
        if (!isSurport(shareTo)) {
            if (mActivity == null) {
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

        mActivity = activity;

        if (!hasInit) {
            hasInit = true;
        }

        doShare(activity, shareTo, item, listener);
    }

    private boolean doShare(Activity activity, String shareTo, final FNShareItem item, final FNShareListener listener) {
        String link = item.link;
        String title = item.title;
        String desc = item.desc;
        String image;
        // Image sources are tried in order: imagePath, then imageUrl, then thumbPath, and the
        // first non-empty one wins. An item with only imageUrl set therefore sends that URL.
        if (!TextUtils.isEmpty(item.imagePath)) {
            image = item.imagePath;
        } else if (!TextUtils.isEmpty(item.imageUrl)) {
            image = item.imageUrl;
        } else if (!TextUtils.isEmpty(item.thumbPath)) {
            image = item.thumbPath;
        } else {
            LogUtil.e("Share to vk fail: No Image!");
            if (listener != null) {
                listener.onFail(item, "No Image!");
            }
            return false;
        }

        // 判断图片是否存在
        if (!TextUtils.isEmpty(image)) {
            // Values starting with "http" (which includes https) are passed on unchecked; anything
            // else must be an existing local file.
            if (!image.startsWith("http") && !new File(image).exists()) {
                LogUtil.e("Share to vk fail: Not found local Image file!");
                if (listener != null) {
                    listener.onFail(item, "Not found local Image file!");
                }
                return false;
            }
        }

        SsjjHaiWaiParams socialParams = new SsjjHaiWaiParams();
        socialParams.add("vkShareTitle", title);
        socialParams.add("vkShareDescription", desc);
        socialParams.add("vkShareLink", link);
        socialParams.add("vkShareImageUrl", image);

        Welvaren.getInstance().shareToVK(activity, socialParams, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams data) {
                // Code 0 means success; any other code fails with msg, or with "Share Fail!" when
                // msg is empty.
                if (code == 0) {
                    if (listener != null) {
                        listener.onSucceed(item);
                    }
                } else {
                    if (listener != null) {
                        String err = msg;
                        if (TextUtils.isEmpty(err)) {
                            err = "Share Fail!";
                        }
                        listener.onFail(item, err);
                    }
                }
            }
        });

        // True only means the request was handed off; the real outcome arrives later through the
        // listener.
        return true;
    }

    @Override
    public boolean checkShare(String shareTo) {
        // Reports every target as shareable, even ones missing from the support list; share still
        // rejects those.
        return true;
    }

}
