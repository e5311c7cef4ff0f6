/*
 * Keeps a static registry of store-rating handlers keyed by channel and chooses how to ask the
 * user for a rating. initHandlers must run first: it rebuilds the registry and initialises each
 * handler, and before that getHandler returns null. showPraise picks its path from two
 * UiStateHolder flags. It either shows the handler's own score prompt and sends only high scores
 * on to the real store request, or shows PraiseDialogManager's dialog, or does nothing. The
 * listener receives 0 for a score that is too low and 2 for a cancel.
 */
package com.welvaren.base.plugin.base.extension.priase;

import android.content.Context;

import com.welvaren.base.plugin.base.extension.priase.rating.GooglePraiseHandler;
import com.welvaren.base.plugin.base.extension.priase.rating.PraiseCallback;
import com.welvaren.base.plugin.base.extension.priase.rating.PraiseHandler;
import com.welvaren.base.plugin.base.extension.priase.ui.PraiseDialogManager;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

public class PraiseManager {

    /**
     * Shared by every static method; it is emptied and refilled on each initHandlers call.
     */
    private static Map<PraiseChannel, PraiseHandler> praiseHandlers = new HashMap<>();

    public enum PraiseChannel {
        GOOGLE
    }

    public static void initHandlers(Context context) {
        // Clearing before registering means a repeated call leaves exactly one fresh GOOGLE
        // handler, never a stale one.
        clearHandlers();
        registerHandlers();
        for (Map.Entry<PraiseChannel, PraiseHandler> entry : praiseHandlers.entrySet()) {
            PraiseHandler handler = entry.getValue();
            if (handler != null) {
                handler.init(context);
            }
        }
    }

    /**
     * 显示引导评论弹窗
     */
    public static void showPraise(final Context context, final SsjjHaiWaiParams param, final SsjjHaiWaiListener callback) {
        // Both flags enabled leads to the score prompt; only the first flag leads to the dialog;
        // without the first flag nothing is shown and the listener is never called.
        if (UiStateHolder.getInstance().isWelbackViewEnabled()) {
            if (UiStateHolder.getInstance().isToastEnabled()) {
                showGooglePraise(context, PraiseChannel.GOOGLE, param, callback);
                Ut.logBaseI("StorePraise", "显示假引导商店应用评价弹窗");
            } else {
                PraiseDialogManager.getInstance().showPraiseDialog(context, callback);
                Ut.logBaseI("StorePraise", "显示引导商店应用评价弹窗");
            }
        } else {
            Ut.logBaseI("StorePraise", "不显示引导商店应用评价");
        }


    }

    private static void showGooglePraise(final Context context, PraiseChannel channel,
                                         final SsjjHaiWaiParams param,
                                         final SsjjHaiWaiListener callback) {
        final PraiseHandler handler = getHandler(channel);
        // If initHandlers has not run, there is no handler, nothing is shown and the listener is
        // never called.
        if (handler != null) {
            handler.showPraise(context, param, new PraiseCallback() {

                @Override
                public void onScore(String score) {

                    // Throws if the score is not a number; nothing catches that here, so the
                    // listener gets no result.
                    double ratingNum = Double.parseDouble(score);

                    double express;
                    // The threshold defaults to 3.0 when there are no params or hw_param_limitRate
                    // is empty.
                    if (param == null || Ut.isStringEmpty(param.get("hw_param_limitRate"))) {
                        express = 3.0;
                    } else {
                        express = Double.parseDouble(param.get("hw_param_limitRate"));
                    }
                    Ut.logBaseI("StorePraise", "评价分数：" + score);

                    // A score must be strictly above the threshold: with limitRate "4", score "5"
                    // goes to requestPraise, while "4" gets code 0 "praise suc". A threshold of 0
                    // or below lets every score through.
                    if (express <= 0 || ratingNum > express) {
                        Ut.logBaseI("StorePraise", "弹出真引导弹窗");
                        handler.requestPraise(context, param, callback);
                    } else {
                        Ut.logBaseI("StorePraise", "评价分数过低，不展示真弹窗");
                        if (callback != null) {
                            callback.onCallback(0,
                                    "praise suc", null);
                        }
                    }

                }

                @Override
                public void onCancel() {
                    Ut.logBaseI("StorePraise", "评价取消");
                    if (callback != null) {
                        callback.onCallback(2,
                                "praise cancel", null);
                    }
                }
            });
        }
    }


    public static void requestPraise(Context context, PraiseChannel channel, SsjjHaiWaiParams param,
                                     SsjjHaiWaiListener callback) {
        PraiseHandler handler = getHandler(channel);
        // Requires initHandlers to have run; without a registered handler this call throws
        // NullPointerException.
        handler.requestPraise(context, param, callback);
    }

    private static PraiseHandler getHandler(PraiseChannel channel) {
        // A null channel or any other value falls back to the GOOGLE entry, so with a single enum
        // constant every path returns the same handler.
        if (channel != null) {
            switch (channel) {
                case GOOGLE:
                    return praiseHandlers.get(channel);
            }
        }
        return praiseHandlers.get(PraiseChannel.GOOGLE);
    }

    private static void registerHandlers() {
        if (praiseHandlers != null) {
            praiseHandlers.put(PraiseChannel.GOOGLE, new GooglePraiseHandler());
        }
    }

    private static void clearHandlers() {
        praiseHandlers.clear();
    }
}
