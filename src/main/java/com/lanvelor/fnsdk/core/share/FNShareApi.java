package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/** One share channel family (Facebook, VK, the system share sheet, ...). */
public interface FNShareApi {
    void init(Activity activity);

    boolean isSurport(String shareTo);

    List<String> getSurportList();

    String getName(String shareTo);

    Bitmap getIcon(String shareTo);

    boolean checkShare(String shareTo);

    void share(Activity activity, String shareTo, FNShareItem item, FNShareListener listener);

    void release(Activity activity);
}
