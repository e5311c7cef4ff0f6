package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Share entry: each share channel goes to the first channel family that takes it. The families
 * present in the app are created by class name on first use.
 */
public class FNShare {
    private static final String[] IMPLS = {
            "com.lanvelor.fnsdk.share.facebook.FNShareImpl",
            "com.lanvelor.fnsdk.share.twitter.FNShareImpl",
            "com.lanvelor.fnsdk.share.vk.FNShareImpl",
            "com.lanvelor.fnsdk.share.kakao.FNShareImpl",
            "com.lanvelor.fnsdk.core.share.sysShare.FNSysShareImpl",
    };
    private static final FNShare sInstance = new FNShare();
    private List<FNShareApi> mApis;

    public static FNShare getInstance() {
        return sInstance;
    }

    private synchronized List<FNShareApi> apis(Activity activity) {
        if (mApis == null) {
            mApis = new ArrayList<FNShareApi>();
            for (String name : IMPLS) {
                try {
                    FNShareApi api = (FNShareApi) Class.forName(name).getConstructor().newInstance();
                    api.init(activity);
                    mApis.add(api);
                } catch (Throwable t) {
                    LogUtil.i("share channel absent: " + name);
                }
            }
        }
        return mApis;
    }

    public void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener) {
        item.shareTo = shareTo;
        for (FNShareApi api : apis(activity)) {
            if (api.isSurport(shareTo)) {
                api.share(activity, shareTo, item, listener);
                return;
            }
        }
        if (listener != null) {
            listener.onFail(item, "share channel not supported: " + shareTo);
        }
    }

    public synchronized void release(Activity activity) {
        if (mApis != null) {
            for (FNShareApi api : mApis) {
                api.release(activity);
            }
            mApis = null;
        }
    }
}
