/*
 * Reports the device's connection type to a NotificationBack callback, either on request or as it
 * changes. init stores a shared Context, which getNetworkState and setNetWorkListener need; before
 * init or after release, both answer with result code -1. getConnectionType first calls
 * isNetworkConnected, then reads the transport, using NetworkCapabilities on API 23 and above or
 * NetworkInfo below. The listener registers an inner NetworkCallback that reports a type only when
 * it differs from the last one reported, and reports a loss only when no active network remains.
 */
package com.lanvelor.common.notification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.lanvelor.common.notification.lib.NotificationBack;
import com.lanvelor.common.notification.lib.NotificationParam;

public class CommonNetwork {

    /**
     * A null value means not initialised. The listener's onLost also reads it; once release clears
     * it, isNetworkConnected returns false there, so a lost network is reported as a disconnect.
     */
    private static Context appContext;

    // -1：无网络，1：Wi-Fi，2：数据网络，3：其他网络或无法判断
    public static int getConnectionType(Context context) {

        // -1 survives only when isNetworkConnected is false. Once connected, the default becomes
        // 3, so a null manager, null capabilities or any thrown error yields 3 rather than -1.
        int networkState = -1;
        if (isNetworkConnected(context)) {
            networkState = 3;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // Build.VERSION_CODES.M is API 23, where getActiveNetwork is available; older
                // releases fall back to the NetworkInfo type constants.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (connectivityManager == null) {
                        return networkState;
                    }

                    Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                    if (networkCapabilities == null) {
                        return networkState;
                    }

                    // Wi-Fi is checked first, so a network reporting both Wi-Fi and cellular
                    // transports counts as 1; any other transport leaves the value at 3.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        // WIFI
                        networkState = 1;

                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // 数据网络
                        networkState = 2;
                    }

                } else {
                    if (connectivityManager == null) {
                        return networkState;
                    }

                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                    if (activeNetInfo == null) {
                        return networkState;
                    }

                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // WIFI
                        networkState = 1;

                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // 数据网络
                        networkState = 2;
                    }
                }
            } catch (Throwable e) {

            }
        }

        return networkState;
    }


    /**
     * Result code -1 appears only when uninitialised. Every connection state, including no
     * network, is delivered with code 1 and networkState set to the type as a string, for example
     * "2" for cellular.
     */
    public static void getNetworkState(NotificationBack callback) {
        NotificationParam param = new NotificationParam();

        if (appContext == null) {
            if (callback != null) {
                callback.onBack(-1, "初始化失败！", param);
            }

            return;
        }
        int state = getConnectionType(appContext);

        if (state == -1) {
            // 当前无网络
            if (callback == null) {
                return;
            }
            param.put("networkState", "-1");
            callback.onBack(1, "当前无网络", param);

        } else if (state == 1) {
            // 当前使用wifi网络
            if (callback == null) {
                return;
            }
            param.put("networkState", "1");
            callback.onBack(1, "当前使用wifi网络", param);

        } else if (state == 2) {
            // 当前使用数据
            if (callback == null) {
                return;
            }
            param.put("networkState", "2");
            callback.onBack(1, "当前使用数据", param);

        } else {
            // 当前使用其他网络或无法判断网络状态
            if (callback == null) {
                return;
            }
            param.put("networkState", "3");
            callback.onBack(1, "当前使用其他网络或无法判断网络状态", param);
        }
    }

    /**
     * Must be called before getNetworkState or setNetWorkListener; the context stays held until
     * release.
     */
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, a null manager or any thrown error all give false. Otherwise, the result
        // is isAvailable() of the active network.
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public static void release() {
        appContext = null;
    }

    /**
     * Each call registers a new, separate callback and keeps no reference to it, so this class
     * offers no way to unregister it.
     */
    public static void setNetWorkListener(NotificationBack callback) {
        NotificationParam param = new NotificationParam();

        if (appContext == null) {
            if (callback != null) {
                callback.onBack(-1, "初始化失败！", param);
            }

            return;
        }

        try {
            ConnectivityManager.NetworkCallback networkCallback = new NetworkCallbackImpl(callback);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // No capabilities or transports are added, so the only filter is the builder's own
            // defaults.
            NetworkRequest request = builder.build();
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } catch (Throwable e) {
            // Registration failures, such as a SecurityException, reach the callback with code -1
            // and the exception message, which may be null.
            if (callback != null) {
                callback.onBack(-1, e.getMessage(), param);
            }
        }
    }

    /**
     * 默认实现的网络状态变化监听NetworkCallback
     */
    private static class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        /**
         * May be null; each notification path checks it before calling.
         */
        private NotificationBack callback;
        // -1：无网络，1：wifi，2：数据网络，3：其他网络或无法判断
        String lastNetworkState = "0";

        public NetworkCallbackImpl(NotificationBack callback) {
            this.callback = callback;
        }

        /**
         * 成功连上一个满足NetworkRequest条件的网络时回调，
         * 具体的网络类型在onCapabilitiesChanged中判断
         */
        @Override
        public void onAvailable(Network network) {
            // Nothing is reported here; the network type is reported only from
            // onCapabilitiesChanged, once the network is validated.
            super.onAvailable(network);
        }

        /**
         * 网络能力变化时回调，在此判断网络是否可用及网络类型
         */
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            try {
                // Only validated networks are reported, so a connected network whose internet
                // access is not yet confirmed produces no notification until validation arrives.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    // 执行该分支时，可以获取网络状态，通知网络已连接
                    NotificationParam param = new NotificationParam();

                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        // WIFI
                        param.put("networkState", "1");
                        // Because lastNetworkState starts at "0", the first validated network is
                        // always reported. Later capability updates on the same type are
                        // suppressed, for example another Wi-Fi update while the stored value is
                        // already "1".
                        if (!"1".equalsIgnoreCase(lastNetworkState) && this.callback != null) {
                            this.callback.onBack(1, "wifi网络已连接", param);
                        }

                        // Updated even when callback is null, so the last reported type stays in
                        // step with the network.
                        lastNetworkState = "1";
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // 数据网络
                        param.put("networkState", "2");
                        if (!"2".equalsIgnoreCase(lastNetworkState) && this.callback != null) {
                            this.callback.onBack(1, "数据流量已连接", param);
                        }

                        lastNetworkState = "2";
                    } else {
                        // 其他网络
                        param.put("networkState", "3");
                        if (!"3".equalsIgnoreCase(lastNetworkState) && this.callback != null) {
                            this.callback.onBack(1, "其他网络已连接", param);
                        }

                        lastNetworkState = "3";
                    }
                }

            } catch (Throwable e) {

            }
        }

        /**
         * LinkProperties改变时的回调
         */
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }

        /**
         * 网络即将断开时回调
         */
        @Override
        public void onLosing(Network network, int maxMsToLive) {
            // Only the default behaviour runs; an impending loss sends nothing, and the disconnect
            // is reported only by onLost.
            super.onLosing(network, maxMsToLive);
        }

        /**
         * 网络连接断开
         */
        @Override
        public void onLost(Network network) {
            super.onLost(network);

            // onLost fires for each network lost. If Wi-Fi drops while cellular is still active,
            // isNetworkConnected stays true and nothing is sent.
            if (this.callback != null && !isNetworkConnected(appContext)) {
                NotificationParam param = new NotificationParam();
                // 当前无网络
                param.put("networkState", "-1");
                this.callback.onBack(1, "网络已断开", param);

                // Resetting to "-1" means the next validated network of any type is reported
                // again, even one of the same type as before.
                lastNetworkState = "-1";
            }
        }
    }
}
