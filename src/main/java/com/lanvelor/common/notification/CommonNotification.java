/*
 * Static helper that posts, updates and cancels Android notifications and relays their click and
 * dismiss broadcasts. init must run first: it stores the context, fetches the NotificationManager
 * and registers a receiver for the two com.lanvelor actions, and release undoes these steps.
 * showNotification creates a channel per category string, builds the notification through
 * NotificationFactory and records it in notificationMap under its id. updateNotification and
 * cancelNotification look that id up and report -1 to the callback when it is absent. The receiver
 * filters broadcasts by package, runs the click action, then reports the event to the callback set
 * by setCallbackNotificationState.
 */
package com.lanvelor.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lanvelor.common.notification.lib.NotificationBack;
import com.lanvelor.common.notification.lib.NotificationParam;
import com.lanvelor.common.notification.lib.SsjjNotification;
import com.lanvelor.common.notification.utils.LogUtil;
import com.lanvelor.common.notification.utils.NotificationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so every caller shares one manager, one record map, one channel list and
 * one receiver.
 */
public class CommonNotification {

    /**
     * Null until init and again after release; each public operation treats null here as
     * uninitialized and reports -1.
     */
    private static NotificationManager notificationManager;

    // 通知栏id：SsjjNotification
    static Map<Integer, SsjjNotification> notificationMap = new HashMap<>();
    /**
     * Set by init. Its runtime class is the target of the launch intent on openApp clicks, so the
     * context passed to init decides which component is started.
     */
    static Context appContext;
    // 已创建渠道的通知类别，下标作为channelId
    private static final List<String> channelIds = new ArrayList<>();
    // 通知栏状态的回调
    static NotificationBack stateCallback = null;
    // 设置自动安装包的接口
    static NotificationInstallApk installApkCallback;

    /**
     * The same instance is passed to register and unregister. It is registered as not exported, so
     * broadcasts sent by other apps are not delivered to it.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String type = intent.getStringExtra("clickEventType");
            String value = intent.getStringExtra("clickEventValue");
            // 发出通知的应用包名
            String packageName = intent.getStringExtra("packageName");

            // When packageName is present and differs, ignoring case, from this app's package, the
            // broadcast is dropped. A missing extra or a failed lookup lets it through.
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    String pkgName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                    if (!packageName.equalsIgnoreCase(pkgName)) {
                        // 不是本应用的通知
                        return;
                    }
                } catch (Throwable e) {

                }
            }

            // Click actions run only while appContext is set. Any exception from starting an
            // activity is swallowed, and processing continues to the event report below.
            if ("com.lanvelor.contentIntent".equalsIgnoreCase(intent.getAction())) {
                // 通知栏被点击事件
                if (appContext != null) {
                    try {
                        if (TextUtils.isEmpty(type)) {
                            type = "openApp"; // 默认就跳转
                        }

                        // An empty type defaults to openApp, and unknown types fall to the final
                        // else, which also launches the app; for example, type "foo" opens the
                        // app.
                        if ("openApp".equalsIgnoreCase(type)) {
                            // 跳转到应用
                            Intent launch = new Intent(appContext, appContext.getClass());
                            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            launch.addCategory(Intent.CATEGORY_LAUNCHER);
                            context.startActivity(launch);
                        } else if ("openWeb".equalsIgnoreCase(type)) {
                            // 打开网页
                            if (!TextUtils.isEmpty(value)) {
                                // The value is parsed as given, and ACTION_VIEW lets the system
                                // choose a handler for the URI; an empty value does nothing.
                                Uri uri = Uri.parse(value);
                                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        } else if ("doNothing".equalsIgnoreCase(type)) {
                            // 则什么都不做

                        } else if ("installApk".equalsIgnoreCase(type)) {
                            // 自动安装apk
                            if (installApkCallback != null) {
                                // Does nothing unless initInstallApk has supplied a callback.
                                installApkCallback.installApk();
                            }

                        } else {
                            // 跳转到应用
                            Intent launch = new Intent(appContext, appContext.getClass());
                            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            launch.addCategory(Intent.CATEGORY_LAUNCHER);
                            context.startActivity(launch);
                        }

                    } catch (Throwable e) {

                    }
                }
            }

            // A missing id extra yields 0.
            int id = intent.getIntExtra("id", 0);
            if (notificationMap == null) {
                return;
            }
            // Both clicks and dismissals are logged here, even when no state callback is set.
            LogUtil.i("id：" + id);
            LogUtil.i("title：" + intent.getStringExtra("contentTitle"));
            LogUtil.i("text：" + intent.getStringExtra("contentText"));

            // The event payload carries the id as a string plus the title and text extras.
            NotificationParam param = new NotificationParam();
            param.put("id", "" + id);
            param.put("contentTitle", intent.getStringExtra("contentTitle"));
            param.put("contentText", intent.getStringExtra("contentText"));

            if (stateCallback == null) {
                return;
            }

            // Dismissals report eventType 0 and clicks report eventType 1, both with code 1.
            if ("com.lanvelor.deleteIntent".equalsIgnoreCase(intent.getAction())) {
                // 通知栏被移除事件
                param.put("eventType", "0");

                stateCallback.onBack(1, "通知栏已移除", param);

            } else if ("com.lanvelor.contentIntent".equalsIgnoreCase(intent.getAction())) {
                // 通知栏被点击事件
                param.put("eventType", "1");

                stateCallback.onBack(1, "通知栏被点击", param);
            }
        }
    };

    /**
     * The channel id is the category's position in channelIds: the first category "a" gets "0", a
     * second "b" gets "1", and a repeated category reuses its id. Below Android O nothing is
     * added, so showNotification passes "-1" as the channel id.
     */
    private static void createChannel(String type) {
        try {
            if (notificationManager == null) {
                return;
            }

            // 8.0系统以上需要创建通知渠道，渠道id为类别在列表中的下标
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (!channelIds.contains(type)) {
                    // 如果当前channelId不包含准备设置的id
                    channelIds.add(type); // 添加到channelIds

                    // The category string is also the user-visible channel name.
                    NotificationChannel channel = new NotificationChannel("" + channelIds.indexOf(type), type, NotificationManager.IMPORTANCE_HIGH);
                    channel.enableVibration(true);
                    // 配置通知渠道的属性（震动）
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, (long) 400});
                    notificationManager.createNotificationChannel(channel);
                }
            }

        } catch (Throwable e) {

        }
    }

    // 取消通知栏
    public static void cancelNotification(NotificationParam paramMap, NotificationBack callback) {
        // Every callback from this method receives this empty object, including the success
        // callback.
        NotificationParam param = new NotificationParam();

        if (appContext == null || notificationManager == null) {

            if (callback != null) {
                callback.onBack(-1, "Notification初始化失败！", param);
            }

            return;
        }

        if (paramMap == null) {
            if (callback != null) {
                callback.onBack(-1, "NotificationParam为空！", param);
            }

            return;
        }
        // The id defaults to 0. Unlike show and update, negative ids are not clamped to 0 here, so
        // -5 is looked up as -5.
        int id = paramMap.get("id", Integer.valueOf(0)).intValue(); // 通知栏的id

        // Only notifications recorded by showNotification or updateNotification can be cancelled.
        SsjjNotification notificationParam = notificationMap.get(id);
        if (notificationParam == null) {
            if (callback != null) {
                callback.onBack(-1, "不存在id为" + id + "的通知栏，请先调用showNotification", param);
            }

            return;
        }

        try {
            // The system notification is cancelled before the record is dropped. If cancel throws,
            // the record stays and the exception message is reported.
            notificationManager.cancel(id);
            notificationMap.remove(id);

            if (callback != null) {
                callback.onBack(1, "通知已移除", param);
            }

        } catch (Throwable e) {
            if (callback != null) {
                callback.onBack(-1, e.getMessage(), param);
            }
        }
    }

    /**
     * 注册通知栏点击、移除事件的广播
     */
    private static void registerReceiver() {
        // Without a context there is nothing to register on, so init must have stored one first.
        if (appContext == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvelor.contentIntent");
        filter.addAction("com.lanvelor.deleteIntent");
        // From Android 13 the platform overload takes the export flag directly; earlier versions
        // go through ContextCompat with the same flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * 取消注册的广播，在释放资源时调用
     */
    private static void unregisterReceiver() {
        if (appContext != null) {
            appContext.unregisterReceiver(receiver);
        }
    }

    /**
     * A null context leaves all state untouched. An exception is only logged, and whatever was
     * assigned before it stays set.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }

        try {
            appContext = context;

            // 初始化网络状态的接口对象
            CommonNetwork.init(context);

            // Public operations treat a null manager as uninitialized.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            registerReceiver();

        } catch (Throwable e) {
            LogUtil.i("notification初始化失败：" + e.getMessage());
        }
    }

    // 初始化自动安装包
    public static void initInstallApk(NotificationInstallApk callback) {
        // Replaces any earlier callback; null turns the installApk click action into a no-op.
        installApkCallback = callback;
    }

    /**
     * Records are dropped and the manager cleared before the receiver and network helper are
     * released and the context is cleared. Posted notifications are not cancelled here, and
     * channelIds is not cleared, so channel ids stay stable.
     */
    public static void release() {
        try {
            notificationMap.clear();
            notificationManager = null;

            unregisterReceiver();

            // 释放网络状态接口对象
            CommonNetwork.release();

            appContext = null;

        } catch (Throwable e) {
            LogUtil.i("notification释放资源失败：" + e.getMessage());
        }
    }


    /**
     * 设置回调通知栏的状态，点击，删除等
     * @param callback 返回结果
     */
    public static void setCallbackNotificationState(NotificationParam param, NotificationBack callback) {
        // The param argument is ignored. The callback is stored globally and replaced by later
        // calls, and null stops event reporting.
        stateCallback = callback;
    }

    /**
     * Unlike the other operations, exceptions here are swallowed with no callback, and this method
     * sends no success callback itself.
     */
    public static void showNotification(NotificationParam paramMap, NotificationBack callback) {
        try {
            NotificationParam param = new NotificationParam();

            if (appContext == null || notificationManager == null) {

                if (callback != null) {
                    callback.onBack(-1, "Notification初始化失败！", param);
                }

                return;
            }

            if (paramMap == null) {
                if (callback != null) {
                    callback.onBack(-1, "NotificationParam为空！", param);
                }

                return;
            }

            // A category is required because it selects the channel.
            String type = paramMap.get("type");
            // 先根据类别创建channel
            if (TextUtils.isEmpty(type)) {
                // 未设置通知类别
                if (callback != null) {
                    callback.onBack(-1, "未设置通知类别", param);
                }

                return;
            }

            // The channel must exist before building, because its index is passed to the factory
            // below.
            createChannel(type);

            int id = paramMap.get("id", Integer.valueOf(0)).intValue(); // 通知栏的id
            // Negative ids become 0, so -3 and 0 address the same notification slot.
            if (id < 0) {
                id = 0;
            }

            SsjjNotification notificationParam = NotificationFactory.buildSsjjNotification("" + channelIds.indexOf(type), paramMap, appContext, callback);

            Notification notification = NotificationFactory.buildNotification(notificationParam, appContext);

            if (notification == null) {
                if (callback != null) {
                    callback.onBack(-1, "构建通知栏失败,notification为空！", param);
                }

                return;
            }

            // Storing under an existing id overwrites that record, and notify replaces the
            // notification shown under that id.
            notificationMap.put(id, notificationParam);

            // 開啓通知栏
            notificationManager.notify(id, notification);

        } catch (Throwable e) {

        }
    }


    public static void updateNotification(NotificationParam paramMap, NotificationBack callback) {
        NotificationParam param = new NotificationParam();

        if (appContext == null || notificationManager == null) {

            if (callback != null) {
                callback.onBack(-1, "Notification初始化失败！", param);
            }

            return;
        }

        if (paramMap == null) {
            if (callback != null) {
                callback.onBack(-1, "NotificationParam为空！", param);
            }

            return;
        }

        // Clamped the same way as in showNotification, so a negative id finds the record stored
        // under 0.
        int id = paramMap.get("id", Integer.valueOf(0)).intValue(); // 通知栏的id
        if (id < 0) {
            id = 0;
        }

        SsjjNotification notificationParam = notificationMap.get(id);
        if (notificationParam == null) {
            if (callback != null) {
                callback.onBack(-1, "不存在id为" + id + "的通知栏，请先调用showNotification", param);
            }

            return;
        }

        // Refuses updates within 500 ms of the record's getCreateTime value. For example, with a
        // value of 1000 ms, an update at 1400 gives 400 < 500 and fails, while one at 1600
        // proceeds.
        if (System.currentTimeMillis() - notificationParam.getCreateTime() < 500) {
            // 距离上次调用时间小于0.5秒
            if (callback != null) {
                callback.onBack(-1, "调用间隔小于500ms,间隔太短", param);
            }

            return;
        }

        // The factory derives the new record from the stored one and paramMap, and that result
        // replaces the map entry below.
        notificationParam = NotificationFactory.updateSsjjNotification(notificationParam, paramMap, appContext, callback);

        Notification notification = NotificationFactory.buildNotification(notificationParam, appContext);

        if (notification == null) {
            if (callback != null) {
                callback.onBack(-1, "构建通知栏失败,notification为空！", param);
            }

            return;
        }

        // Recorded before notify, so a throw from notify leaves the map holding the new record.
        notificationMap.put(id, notificationParam);

        // 開啓通知栏
        notificationManager.notify(id, notification);
    }
}
