package com.welvaren.net;

import android.content.Context;
import android.os.Bundle;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.ListenerFactory;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;

import java.util.Observable;
import java.util.Observer;

/**
 * The host's entry to the assistant plugin (com.welvaren.plugin.assistant.Plugin): joins the
 * base SDK and the assistant through their notification centres and hands the calls on.
 */
public class Plugin {

    private static Plugin sInstance = null;

    private Context mShowContext = null;
    private boolean mLinked = false;
    private boolean mInited = false;
    private WelvarenPluginListener mPluginListener = null;

    private Plugin() {
    }

    public static synchronized Plugin getInstance() {
        if (sInstance == null) {
            sInstance = new Plugin();
        }
        return sInstance;
    }

    private static com.welvaren.plugin.assistant.Plugin assistant() {
        return com.welvaren.plugin.assistant.Plugin.getInstance();
    }

    /**
     * Subscribes each side to the other's notifications once: what the base sends reaches the
     * assistant, and what the assistant sends reaches the base.
     */
    public void initParam(Context context) {
        if (context != null) {
            mShowContext = context;
        }
        if (mLinked) {
            return;
        }
        mLinked = true;
        SdkManager.getInstance().getObservable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object data) {
                assistant().onNotifyChanged(data);
            }
        });
        assistant().getObservable().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object data) {
                SdkManager.getInstance().onNotifyChanged(data);
            }
        });
    }

    public void init(Context context, Bundle conf) {
        mShowContext = context;
        assistant().init(context, conf);
        mInited = true;
        if (mPluginListener != null) {
            mPluginListener.onSuccess();
        }
    }

    public void show(Context context, int roleLevel) {
        mShowContext = context;
        assistant().show(context, roleLevel);
    }

    public Context getShowContext() {
        return mShowContext;
    }

    /**
     * Opens the assistant's customer-service chat as its menu's SHOW_OCS item does; false when the
     * assistant's config has no such item.
     */
    public boolean openChat(Context context) {
        AppConfig config = AssistantSdk.getInstance().getConfig();
        if (config != null && config.configs != null) {
            for (Event event : config.configs) {
                if ("SHOW_OCS".equalsIgnoreCase(event.eventType)) {
                    ListenerFactory.create(context, event).onClick(null);
                    return true;
                }
            }
        }
        return false;
    }

    public void updateAssistantIcon(boolean isShowRedTip) {
        assistant().updateAssistantIcon(isShowRedTip);
    }

    /**
     * The listener hears once the assistant is ready; if it is already, at once.
     */
    void setPluginListener(WelvarenPluginListener listener) {
        mPluginListener = listener;
        if (mInited && listener != null) {
            listener.onSuccess();
        }
    }
}
