/*
 * A Firebase messaging service that logs its creation, destruction and new tokens, and routes
 * customer-service messages. When the data map has "elva" equal to "yes", it tells the Plugin
 * singleton to update the assistant icon and then passes the whole data map to Welvaren's
 * customer-service callback. All other messages are only logged.
 */
package com.welvaren.hw.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvaren.net.Plugin;
import com.welvaren.net.Welvaren;

public class SsjjFireBaseService extends FirebaseMessagingService {

    private static final String TAG = "SsjjFireBaseService";
    private static final String MES_BODY = "body";
    private static final String MES_TITLE = "title";

    private static int mNotificationId = 0;

    public SsjjFireBaseService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "启动服务:SsjjFireBaseService");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.i(TAG, "生成FirebaseToken为:"+s);
    }

    //当方法接收到FCM之后，会将收到的 RemoteMessage 传递给当前方法
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("AIHelpSDK", "收到客服消息" + message.getData().toString());

        // Calling equals on the literal means a missing "elva" key gives null, and that simply
        // fails the check without throwing. The icon update runs before the callback receives the
        // data.
        if("yes".equals(message.getData().get("elva"))) {
            Plugin.getInstance().updateAssistantIcon(true);
            Welvaren.getInstance().doCustomerServiceCallback(message.getData());
        }
    }

    private void sendNotification(String title, String body, int mNotificationId) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "SsjjFireBaseService Destroy");
    }
}
