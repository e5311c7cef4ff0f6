package com.welvaren.base.plugin.base.extension.priase.rating;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * A store's rating flow: the in-game rating first, then the store's own rating.
 */
public interface PraiseHandler {

    void init(Context context);

    void showPraise(Context context, SsjjHaiWaiParams param, PraiseCallback callback);

    void requestPraise(Context context, SsjjHaiWaiParams param, SsjjHaiWaiListener callback);
}
