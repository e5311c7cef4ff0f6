/*
 * Routes download commands, selected by method name, to FNDownload objects kept per task id, and
 * passes their status to registered listeners. invoke maps a case-insensitive name to one handler.
 * startDownload creates and stores an FNDownload under the params' "id" on first use; the toggle,
 * cancel and band-width handlers act only on an id that already exists. Listeners added through
 * setCallbackDownloadState receive most error reports and are given to each new FNDownload.
 * onStart, onStop and release each walk every stored download, and release leaves both collections
 * null.
 */
package com.lanvelor.fnsdk.core.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.commonNotification.FNNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FNDownloadManager {

    /** 开始下载 */
    public static String FUNC_startDownload = "startDownload";
    /** 下载状态切换 */
    public static String FUNC_toggleDownload = "toggleDownload";
    /** 取消下载 */
    public static String FUNC_cancelDownload = "cancelDownload";
    /** 设置下载状态回调 */
    public static String FUNC_setCallbackDownloadState = "setCallbackDownloadState";
    /** 设置下载速度 */
    public static String FUNC_setBandWidthLimit = "setBandWidthLimit";

    private static class SingletonHolder {
        /** 单例对象实例 */
        static final FNDownloadManager instance = new FNDownloadManager();
    }

    /**
     * Static, so the notification click listener is created and registered with FNNotification
     * just once, by the first startDownload call.
     */
    private static SsjjFNListener notificationListener;

    /**
     * Keyed by the "id" value from params; package-visible so that NotificationClickListener can
     * look tasks up.
     */
    Map<String, FNDownload> downloads = new HashMap<String, FNDownload>();

    /**
     * Receives notifyListeners events and is passed to every FNDownload that startDownload
     * creates.
     */
    private List<SsjjFNListener> listeners = new ArrayList<SsjjFNListener>();

    private FNDownloadManager() {

    }

    /**
     * The catch surrounds the whole loop, so a listener that throws stops delivery to the
     * listeners after it; a null list and null entries are skipped.
     */
    private void notifyListeners(int type, String msg, SsjjFNParams data) {
        try {
            if (listeners != null && !listeners.isEmpty()) {
                for (SsjjFNListener l : listeners) {
                    if (l != null) {
                        l.onCallback(type, msg, data);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A case-insensitive membership test; a null or blank value, or no candidates, gives false.
     * Example: "STARTDOWNLOAD" matches "startDownload", but " startDownload" does not, because
     * trim only decides blankness.
     */
    private boolean matchesAny(String val, String... candidates) {
        if (val == null || val.trim().length() <= 0) {
            return false;
        }
        if (candidates == null || candidates.length <= 0) {
            return false;
        }
        for (String c : candidates) {
            if (val.equalsIgnoreCase(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The holder class is initialized on the first call, and that creates the single instance.
     */
    public static FNDownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Null params, an empty id or an unknown id are reported with type 1 through notifyListeners.
     */
    public void cancelDownload(SsjjFNParams params, SsjjFNListener callback) {
        try {
            if (params == null) {
                notifyListeners(1, "SsjjFNParams为空", new SsjjFNParams());
                return;
            }
            String id = params.get("id");
            if (TextUtils.isEmpty(id)) {
                notifyListeners(1, "任务id为空", new SsjjFNParams());
                return;
            }
            FNDownload downloader = downloads.get(id);
            if (downloader != null) {
                // A missing flag defaults to false and is then passed to
                // FNDownload.cancelDownload.
                boolean isNeedCleanData = params.get("isNeedCleanData", Boolean.valueOf(false)).booleanValue();
                downloader.cancelDownload(isNeedCleanData);
            } else {
                SsjjFNParams info = new SsjjFNParams();
                info.put("id", id);
                notifyListeners(1, "未创建id为 " + id + " 的任务", new SsjjFNParams());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once a name matches and its handler returns, and false for an unknown name or a
     * Throwable that reaches this level; the handlers catch most of their own errors, so true does
     * not mean the command succeeded.
     */
    public boolean invoke(Activity activity, String method, SsjjFNParams params, SsjjFNListener callback) {
        try {
            if (FUNC_setCallbackDownloadState.equalsIgnoreCase(method)) {
                setCallbackDownloadState(params, callback);
                return true;
            } else if (FUNC_startDownload.equalsIgnoreCase(method)) {
                startDownload(activity, params, callback);
                return true;
            } else if (FUNC_toggleDownload.equalsIgnoreCase(method)) {
                toggleDownload(params, callback);
                return true;
            } else if (FUNC_cancelDownload.equalsIgnoreCase(method)) {
                cancelDownload(params, callback);
                return true;
            } else if (FUNC_setBandWidthLimit.equalsIgnoreCase(method)) {
                setBandWidthLimit(params, callback);
                return true;
            }
        } catch (Throwable e) {

            return false;
        }
        return false;
    }

    /**
     * Accepts the same five names as invoke, compared without regard to case.
     */
    public boolean isSurportFunc(String funcName) {

        return matchesAny(funcName, FUNC_startDownload, FUNC_toggleDownload, FUNC_cancelDownload,
                FUNC_setCallbackDownloadState, FUNC_setBandWidthLimit);
    }

    /**
     * Asks every stored download to drop its notification; a null or empty map does nothing.
     */
    public void onStart() {
        try {
            if (downloads != null && !downloads.isEmpty()) {
                Set<Entry<String, FNDownload>> es = downloads.entrySet();
                for (Entry<String, FNDownload> e : es) {
                    FNDownload d = e.getValue();
                    d.cancelNotification();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls setInBackground(true) on every stored download.
     */
    public void onStop() {
        try {
            if (downloads != null && !downloads.isEmpty()) {
                Set<Entry<String, FNDownload>> es = downloads.entrySet();
                for (Entry<String, FNDownload> e : es) {
                    FNDownload d = e.getValue();
                    d.setInBackground(true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears each download, empties both collections and leaves them null; any Throwable is caught
     * and discarded.
     */
    public void release() {
        try {
            if (downloads != null && !downloads.isEmpty()) {
                Set<Entry<String, FNDownload>> es = downloads.entrySet();
                for (Entry<String, FNDownload> e : es) {
                    FNDownload d = e.getValue();
                    d.clearDownload();
                }
                downloads.clear();
            }
            downloads = null;

            if (listeners != null && !listeners.isEmpty()) {
                listeners.clear();
            }
            listeners = null;
        } catch (Throwable e) {

        }
    }

    /**
     * Unlike the other handlers, this one reports to callback directly rather than to the
     * listeners. A missing or non-positive bandWidthLimit is replaced by 0, reported with type 0
     * and still applied; for example, -5 becomes 0, while 200 is passed on as 200.
     */
    public void setBandWidthLimit(SsjjFNParams params, SsjjFNListener callback) {
        try {
            if (params == null) {
                if (callback != null) {
                    callback.onCallback(1, "SsjjFNParams为空", new SsjjFNParams());
                }
                return;
            }
            String id = params.get("id");
            if (TextUtils.isEmpty(id)) {
                if (callback != null) {
                    callback.onCallback(1, "任务id为空", new SsjjFNParams());
                }
                return;
            }
            FNDownload downloader = downloads.get(id);
            if (downloader != null) {
                int bandWidthLimit = params.get("bandWidthLimit", Integer.valueOf(0)).intValue();
                if (bandWidthLimit <= 0) {
                    if (callback != null) {
                        callback.onCallback(0, "下载速度限制需要为大于0的整数，当前不限速", new SsjjFNParams());
                    }
                    bandWidthLimit = 0;
                } else {
                    if (callback != null) {
                        callback.onCallback(0, "限速成功", new SsjjFNParams());
                    }
                }
                downloader.setBandWidthLimit(bandWidthLimit);
            } else {
                SsjjFNParams info = new SsjjFNParams();
                info.put("id", id);
                if (callback != null) {
                    callback.onCallback(1, "未创建id为 " + id + " 的任务", new SsjjFNParams());
                }
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Appends without a duplicate check, so a callback registered twice receives each event twice;
     * null entries are skipped by notifyListeners.
     */
    public void setCallbackDownloadState(SsjjFNParams params, SsjjFNListener callback) {
        listeners.add(callback);
    }

    /**
     * A repeated start for the same id reuses the stored FNDownload, and the click listener is
     * registered before the first download begins.
     */
    public void startDownload(Context ctx, SsjjFNParams params, SsjjFNListener callback) {
        try {
            if (params == null) {
                notifyListeners(1, "SsjjFNParams为空", new SsjjFNParams());
                return;
            }
            String id = params.get("id");
            if (TextUtils.isEmpty(id)) {
                notifyListeners(1, "任务id为空", new SsjjFNParams());
                return;
            }
            FNDownload downloader = downloads.get(id);
            if (downloader == null) {
                // The new download receives the manager's listeners list object itself.
                downloader = new FNDownload(id, ctx, listeners);
                downloads.put(id, downloader);
            }
            if (notificationListener == null) {
                notificationListener = new NotificationClickListener(this);
                FNNotification.getInstance().setCallbackNotificationState(null, notificationListener);
            }
            downloader.startDownload(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on an id already created by startDownload, and passes the params on to
     * FNDownload.toggleDownload.
     */
    public void toggleDownload(SsjjFNParams params, SsjjFNListener callback) {
        try {
            if (params == null) {
                notifyListeners(1, "SsjjFNParams为空", new SsjjFNParams());
                return;
            }
            String id = params.get("id");
            if (TextUtils.isEmpty(id)) {
                notifyListeners(1, "任务id为空", new SsjjFNParams());
                return;
            }
            FNDownload downloader = downloads.get(id);
            if (downloader != null) {
                downloader.toggleDownload(params);
            } else {
                SsjjFNParams info = new SsjjFNParams();
                info.put("id", id);
                notifyListeners(1, "未创建id为 " + id + " 的任务", new SsjjFNParams());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
