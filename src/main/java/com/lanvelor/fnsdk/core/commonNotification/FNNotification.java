/*
 * Routes string-named notification and network functions to the CommonNotification and
 * CommonNetwork libraries and sends results back through SsjjFNListener callbacks. invoke matches
 * the function name case-insensitively against six names and calls the matching method. Show,
 * update and cancel copy a fixed set of keys from SsjjFNParams into a NotificationParam and pass a
 * new callback object for each call. The two listener lists are shared with NetworkStateListener
 * and NotificationStateCallback, which loop over them to deliver events to every registered
 * listener.
 */
package com.lanvelor.fnsdk.core.commonNotification;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.common.notification.CommonNetwork;
import com.lanvelor.common.notification.CommonNotification;
import com.lanvelor.common.notification.lib.NotificationParam;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准核心库  消息推送
 */
public class FNNotification {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static FNNotification instance = new FNNotification();

    /**
     * These names are read each time by isSurportFunc and invoke, so assigning a new value to one
     * changes which name both of them accept.
     */
    public static String FUNC_showNotification = "showNotification";
    public static String FUNC_updateNotification = "updateNotification";
    public static String FUNC_cancelNotification = "cancelNotification";
    public static String FUNC_setCallbackNetworkState = "setCallbackNetworkState";
    public static String FUNC_setCallbackNotificationState = "setCallbackNotificationState";
    public static String FUNC_getNetworkState = "getNetworkState";

    /**
     * New listeners are appended and never deduplicated, so registering the same listener twice
     * delivers each event twice. release clears the network list but not the notification list.
     */
    final List<SsjjFNListener> notificationListeners = new ArrayList<SsjjFNListener>();
    final List<SsjjFNListener> networkListeners = new ArrayList<SsjjFNListener>();

    private FNNotification() {}

    public static FNNotification getInstance() {
        return instance;
    }

    /**
     * Returns false for a null or whitespace-only value and for an empty or null list. Otherwise
     * it compares ignoring case; for example, "SHOWNOTIFICATION" matches showNotification.
     */
    private boolean matchesAnyIgnoreCase(final String value, final String... values) {
        if(value == null || value.trim().length() <= 0 || values == null || values.length <= 0) {
            return false;
        }

        for(String it : values) {
            if(value.equalsIgnoreCase(it)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reports whether invoke would dispatch this name.
     */
    public boolean isSurportFunc(final String func) {
        return matchesAnyIgnoreCase(func,
                FUNC_showNotification,
                FUNC_updateNotification,
                FUNC_cancelNotification,
                FUNC_setCallbackNetworkState,
                FUNC_setCallbackNotificationState,
                FUNC_getNetworkState);
    }

    public void init(Context ctx){
        //初始化
        CommonNotification.init(ctx);
    }

    /**
     * notificationListeners is left as it is, so notification listeners stay registered after
     * release.
     */
    public void release(){
        CommonNotification.release();
        networkListeners.clear();
    }

    /**
     * Returns true only when the name matched and the chosen method returned normally. An unknown
     * or null name returns false. Any Throwable is swallowed and returns false, and in that case
     * the listener may never be called. The Activity argument is not read.
     */
    public boolean invoke(final Activity aty, final String func, final SsjjFNParams aty1, final SsjjFNListener aty2) {
        try {
            if (FUNC_showNotification.equalsIgnoreCase(func)) {
                showNotification(aty1, aty2);
            } else if (FUNC_updateNotification.equalsIgnoreCase(func)) {
                updateNotification(aty1, aty2);
            } else if (FUNC_cancelNotification.equalsIgnoreCase(func)) {
                cancelNotification(aty1, aty2);
            } else if (FUNC_setCallbackNetworkState.equalsIgnoreCase(func)) {
                setCallbackNetworkState(aty1, aty2);
            } else if (FUNC_setCallbackNotificationState.equalsIgnoreCase(func)) {
                setCallbackNotificationState(aty1, aty2);
            } else if (FUNC_getNetworkState.equalsIgnoreCase(func)) {
                getNetworkState(aty1, aty2);
            } else {
                return false;
            }
            return true;
        }catch (Throwable t) {

        }
        return false;
    }

    /**
     * With null params, the listener receives code 1 and no library call is made. Otherwise the
     * twelve keys are copied as they are and the outcome is reported by ShowNotificationCallback.
     */
    public void showNotification(SsjjFNParams param, SsjjFNListener listener){
        if (param == null) {
            if (listener != null) {
                listener.onCallback(1, "SsjjFNParams为空", new SsjjFNParams());
            }
            return;
        }

        NotificationParam noticeParam = new NotificationParam();
        noticeParam.put("id", param.get("id"));
        noticeParam.put("type", param.get("type"));
        noticeParam.put("contentText", param.get("contentText"));
        noticeParam.put("contentTitle", param.get("contentTitle"));
        noticeParam.put("largeIcon", param.get("largeIcon"));
        noticeParam.put("canClickCancel", param.get("canClickCancel"));
        noticeParam.put("isSingle", param.get("isSingle"));
        noticeParam.put("canSwipeCancel", param.get("canSwipeCancel"));
        noticeParam.put("progress", param.get("progress"));
        noticeParam.put("progressBarStyle", param.get("progressBarStyle"));
        noticeParam.put("clickEventType", param.get("clickEventType"));
        noticeParam.put("clickEventValue", param.get("clickEventValue"));

        CommonNotification.showNotification(noticeParam, new ShowNotificationCallback(this, listener));
    }

    /**
     * Copies the same keys as showNotification except "type", then reports the outcome through
     * UpdateNotificationCallback.
     */
    public void updateNotification(SsjjFNParams param, SsjjFNListener listener){

        if (param == null) {
            if (listener != null) {
                listener.onCallback(1, "SsjjFNParams为空", new SsjjFNParams());
            }
            return;
        }

        NotificationParam noticeParam = new NotificationParam();
        noticeParam.put("id", param.get("id"));
        noticeParam.put("contentText", param.get("contentText"));
        noticeParam.put("contentTitle", param.get("contentTitle"));
        noticeParam.put("largeIcon", param.get("largeIcon"));
        noticeParam.put("canClickCancel", param.get("canClickCancel"));
        noticeParam.put("isSingle", param.get("isSingle"));
        noticeParam.put("canSwipeCancel", param.get("canSwipeCancel"));
        noticeParam.put("progress", param.get("progress"));
        noticeParam.put("progressBarStyle", param.get("progressBarStyle"));
        noticeParam.put("clickEventType", param.get("clickEventType"));
        noticeParam.put("clickEventValue", param.get("clickEventValue"));

        CommonNotification.updateNotification(noticeParam, new UpdateNotificationCallback(this, listener));
    }

    /**
     * Only "id" is sent; the library uses it to choose which notification to cancel.
     */
    public void cancelNotification(SsjjFNParams param, SsjjFNListener listener){

        if (param == null) {
            if (listener != null) {
                listener.onCallback(1, "SsjjFNParams为空", new SsjjFNParams());
            }
            return;
        }

        NotificationParam noticeParam = new NotificationParam();
        noticeParam.put("id", param.get("id"));

        CommonNotification.cancelNotification(noticeParam, new CancelNotificationCallback(this, listener));
    }

    /**
     * The params are ignored; the call only registers the listener for ongoing network changes.
     */
    public void setCallbackNetworkState(SsjjFNParams param, SsjjFNListener listener){
        initNetworkStateListener(listener);
    }

    public void setCallbackNotificationState(SsjjFNParams param, SsjjFNListener listener){
        initNotificationStateListener(listener);
    }

    /**
     * Asks for the network state once; the params are ignored and the reply arrives through
     * NetworkStateCallback.
     */
    public void getNetworkState(SsjjFNParams param, SsjjFNListener listener){
        CommonNetwork.getNetworkState(new NetworkStateCallback(this, listener));
    }

    /**
     * 初始化网络状态变化监听
     *
     * @param listener 监听者
     */
    public void initNetworkStateListener(SsjjFNListener listener) {
        // A new NetworkStateListener is passed to CommonNetwork on every call. Because it reads
        // the shared list, every listener added so far receives each change.
        networkListeners.add(listener);
        CommonNetwork.setNetWorkListener(new NetworkStateListener(this));
    }

    /**
     * 初始化通知被点击监听
     *
     * @param listener 监听者
     */
    public void initNotificationStateListener(SsjjFNListener listener) {
        // Passes an empty NotificationParam and a new NotificationStateCallback, which notifies
        // every listener in notificationListeners.
        notificationListeners.add(listener);
        CommonNotification.setCallbackNotificationState(new NotificationParam(), new NotificationStateCallback(this));
    }


}
