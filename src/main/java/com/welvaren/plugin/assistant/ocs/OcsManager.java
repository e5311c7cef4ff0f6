/*
 * Runs one customer-service chat session over a SocketClient, keeping one shared instance. A
 * connect opens the socket, and the "connected" status sends a handshake of key/value fields. A
 * handshake ACK records the session, agent and server clock, starts a 10-second heartbeat timer
 * and resends stored offline messages. Incoming bytes are parsed into Message objects: heartbeats
 * are answered, ACKs update stored message status, NAKs close the link, and chat messages are
 * stored, acknowledged and handed to the OcsListener. Status changes are posted to the Activity's
 * decor view and may schedule a delayed reconnect. initialize needs a userId above zero and an
 * Activity context before database-backed calls are made.
 */
package com.welvaren.plugin.assistant.ocs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.a.o_2;
import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.ocs.MessageProto.Message;
import com.welvaren.plugin.assistant.ocs.MessageProto.Message.KvPair;
import com.welvaren.plugin.assistant.ocs.MessageProto.Message.MessageBuilder;
import com.welvaren.plugin.assistant.ocs.MessageProto.Message.MessageType;
import com.welvaren.plugin.assistant.sdk.assistant.data.DeviceInfo;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 客服管理器
 */
public class OcsManager {

    private static final String TAG = OcsManager.class.getSimpleName(); 

    /**
     * Created on the first getInstance call; the data listener also calls disconnect through it,
     * which reaches this same object.
     */
    private static OcsManager instance = null;

    /** 接入方式，随握手发送：0或1 */
    private int connType = 0;
    /** 握手NAK返回的错误码 */
    private int errorCode = 0;
    /**
     * Last row id of the chat table, read when a non-null listener is set; a queue-full NAK (error
     * 5) passes it to ChatMessage.markStaleAfter.
     */
    private int queueCount = 0;

    private Context context = null;
    /**
     * Decor view of the Activity given to initialize, used only to post work to its thread; while
     * it is null, status callbacks, toasts and the unread refresh after a message are skipped.
     */
    private View rootView = null;

    /**
     * Replaced by each openConnection and set to null by closeConnection, which makes isClosed
     * report true.
     */
    private SocketClient connection = null;

    /** Ocs密钥及服务器地址 */
    private String ocsKey = "0";
    /**
     * Host and port are stored as strings; the port is parsed only in openConnection, and a
     * non-numeric port stops the connect.
     */
    private String host = "0";
    private String port = "0";

    /**
     * Must be above zero for initialize to succeed; it is sent as the handshake user_id and also
     * fills the session id field of every outgoing message.
     */
    private int userId = 0;
    private String reserved = "";
    /**
     * Current agent id, set from handshake ACKs and from kfid pairs in chat messages; a
     * non-numeric value gives -1.
     */
    private int kfId = 0;
    private String kfName = "";
    /**
     * Filled from the "sessionid" pair of a handshake ACK and written to shared preferences by
     * saveSessionId.
     */
    private String sessionId = "";

    /** 握手是否成功 */
    private boolean handshaked = false;
    /**
     * Set true only once the database opens in initialize, and cleared by release.
     */
    private boolean initialized = false;

    /**
     * Every status change is re-posted to rootView's thread after 100 ms, so the toast, the
     * reconnect logic and the listener run there and not on the caller's thread.
     */
    private SocketClient.StateListener connStatusListener = new SocketClient.StateListener() {

        @Override
        public void onStateChanged(final int status, final String errorMessage) {
            // With no view, nothing is delivered for this status, not even listener.onStatus.
            if (rootView == null) {
                return;
            }
            rootView.postDelayed(new Thread() {

                @Override
                public void run() {
                    String message = errorMessage;
                    boolean showToast = true;
                    // Cleared on every status, including status 3, because the handshake sent
                    // there is not answered yet; only handleHandshakeAck sets it true.
                    handshaked = false;

                    if (status == 2) {
                        // 连接中
                        message = "正在连接，请稍后...";
                        showToast = false;
                    } else if (status == 3) {
                        // 连接成功
                        sendHandshake();
                        message = "连接成功";
                    } else if (status == 4) {
                        // 连接失败
                        message = "连接失败 " + errorMessage;
                        // Status 4 and status 5 both close the socket and then try
                        // scheduleReconnect, which retries after 30 seconds only while
                        // reconnectAllowed holds and fewer than 20 attempts were made.
                        disconnect();
                        scheduleReconnect();
                    } else if (status == 5) {
                        // 连接断开
                        message = "连接已断开" + errorMessage;
                        disconnect();
                        scheduleReconnect();
                    }

                    if (showToast) {
                        // Status 2 only logs and notifies; the other codes also show a toast.
                        Logger.toast(context, message);
                    }
                    Ut.logAssistantI(TAG, "onStatusChange = " + status + "\n" + message);
                    Ut.logAssistantI(TAG, "--------------");

                    // The listener gets the raw errorMessage, not the composed text shown in the
                    // toast.
                    if (listener != null) {
                        listener.onStatus(status, errorMessage);
                    }
                }
            }, 100);
        }

    };

    /**
     * Its presence decides the status stored for incoming messages (0 with a listener, 1 without)
     * and whether a NAK with error 2 also closes the database.
     */
    private OcsListener listener = null;

    private SocketClient.DataListener connDataListener = new SocketClient.DataListener() {

        @Override
        public void onData(byte[] buffer, int offset, int length) {
            // The item starts with the current user, agent and session, so a message without
            // kfid/kfname pairs still carries the last known agent; senderType 0 here differs from
            // the 1 that createRecord sets.
            final ChatWindow.ChatItem item = new ChatWindow.ChatItem();
            item.message = new ChatMessage();
            item.message.userId = userId;
            item.message.kfId = kfId;
            item.message.kfName = kfName;
            item.message.senderType = 0;
            item.message.sessionId = sessionId;

            try {
                final Message msg = Message.parseFrom(buffer);
                item.message.fillFrom(msg);
                // The stored time is the local clock shifted by the server offset, replacing
                // whatever fillFrom copied.
                item.message.time = getServerTime();

                final String info = "收到：" + msg.getMsgType().name() + ", " + msg.getMsgContentType() + ", "
                        + msg.getMsgBody();
                Ut.logAssistantI(TAG, info);
                Ut.logAssistantI(TAG, "content = " + msg.getKvPair().e());
                Ut.logAssistantI(TAG, "--------------");
                // A heartbeat request is answered with HEART_BEAT_RES, and both heartbeat types
                // refresh lastHeartbeatTime, which holds off the 100-second timeout in the timer;
                // they return before any toast, storage or callback.
                if (msg
                        .getMsgType() == Message.MessageType.HEART_BEAT_REQ) {
                    sendSimple(Message.MessageType.HEART_BEAT_RES);
                    resetHeartbeatTimer();
                    return;
                } else if (msg
                        .getMsgType() == Message.MessageType.HEART_BEAT_RES) {
                    resetHeartbeatTimer();
                    return;
                }

                // Every non-heartbeat message, ACKs and NAKs included, is shown as a toast 10 ms
                // later.
                if (rootView != null) {
                    rootView.postDelayed(new Thread() {

                        @Override
                        public void run() {
                            Logger.toast(context, info);
                        }
                    }, 10);
                }

                // ACK and NAK messages are neither stored, acknowledged nor passed to onMessage.
                if (msg.getMsgType() == Message.MessageType.MESSAGE_ACK) {
                    handleAck(msg);
                } else if (msg
                        .getMsgType() == Message.MessageType.HANDSHAKE_NAK) {
                    handleNak(msg);
                } else {

                    // The status is decided before the type is known, but only the chat-message
                    // branch below stores the item.
                    if (listener != null) {
                        item.message.status = 0;
                    } else {
                        item.message.status = 1;
                    }
                    if (msg
                            .getMsgType() == Message.MessageType.HANDSHAKE_ACK) {
                        // A handshake ACK updates session state only; it is not acknowledged,
                        // stored or sent to onMessage.
                        handleHandshakeAck(msg);
                    } else {
                        // 其它类型的消息

                        for (KvPair pair : msg.getKvListList()) {
                            // A kfid or kfname pair changes both the manager's current agent and
                            // this item, so later records from createRecord use the new agent.
                            String key = pair.getKey().e();
                            String value = pair.getVal().e();
                            Logger.debug(TAG, key + " = " + value);
                            if (key.equalsIgnoreCase("kfid")) {
                                try {
                                    // For example "12" gives 12, while "abc" throws and gives -1.
                                    kfId = Integer.valueOf(value);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    kfId = -1;
                                }
                                item.message.kfId = kfId;
                            } else if (key.equalsIgnoreCase("kfname")) {
                                kfName = value;
                                item.message.kfName = kfName;
                            }
                        }

                        // Content types 1, 2 and 5 are only stored; type 4 is stored and also ends
                        // the session; any other type is not stored but is still acknowledged and
                        // passed on.
                        if (msg.getMsgContentType() == 1) {
                            item.message.insert(getDatabase());
                        } else if (msg.getMsgContentType() == 2) {
                            item.message.insert(getDatabase());
                        } else if (msg
                                .getMsgContentType() == 5) {
                            item.message.insert(getDatabase());
                        } else if(msg.getMsgContentType()==4){
                            // Clearing reconnectAllowed makes later scheduleReconnect calls
                            // decline to reconnect until a new handshake ACK sets it again.
                            handshaked = false;
                            reconnectAllowed = false;// 已断开连接，不需要再重连

                            item.message.insert(getDatabase());
                            stopHeartbeat();
                            // Heartbeats stop before the socket closes, so the timer cannot report
                            // a timeout for this closed session.
                            instance.disconnect();
                        }

                        // 消息回调之前
                        sendAck(msg.getMsgBody());

                        // The unread count is read after the insert above and posted 55 ms later
                        // to the view thread, where it sets the display mode.
                        if (rootView != null) {
                            rootView.postDelayed(new Thread() {
                                @Override
                                public void run() {
                                    // 更新未读条数
                                    int unread = ChatMessage
                                            .countUnread(getDatabase(), userId);
                                    Ut.logAssistantI(TAG, "unread " + unread);
                                    AssistantSdk.getInstance().setDisplayMode(unread);
                                }
                            }, 55);
                        } else {
                            // Without a view the unread count is not refreshed for this message.
                            Log.e(TAG, "view post == null");
                        }

                        // The listener is called last, after storing and acknowledging.
                        if (listener != null) {
                            listener.onMessage(item);
                        }
                    }
                }
            } catch (o_2 e) {
                // A buffer that fails to parse is logged as text and dropped, with no ACK and no
                // callback.
                e.printStackTrace();
                String content = new String(buffer);
                Logger.debug(TAG, "InvalidProtocolBufferException, " + content);
            }
        }
    };

    /** NAK次数 */
    private int nakCount = 0;
    /** 心跳定时器 */
    private Timer heartbeatTimer = null;

    /**
     * Counts heartbeat ticks while errorCode is 5: ticks one to eighteen raise it to 18, and the
     * nineteenth tick sees 18 * 10000 >= 180000, resets it and reconnects, so retries come about
     * every 190 seconds.
     */
    private long queueFullCount = 0L;
    /**
     * Set when a handshake is sent, when any heartbeat arrives and after a timeout; the timer
     * disconnects once it is more than 100000 ms old.
     */
    private long lastHeartbeatTime = 0L;
    /**
     * Never reset, so HEART_BEAT_REQ goes out on every fifth tick counted across restarts, about
     * every 50 seconds.
     */
    private int heartbeatTick = 0;

    /**
     * Cleared by any NAK and by content type 4; only a handshake ACK sets it back to true.
     */
    private boolean reconnectAllowed = true;
    /**
     * Capped at 20 by scheduleReconnect and reset to zero by a handshake ACK.
     */
    private int reconnectAttempts = 0;
    /**
     * Starts true so the first checkSdCard asks Environment for the storage state.
     */
    private boolean sdCardNotReady = true;
    private boolean receiverRegistered = false;
    /**
     * Kept so unregisterReceiver is called on the same context that registered the receiver, even
     * if the manager's context changes later.
     */
    private Context receiverContext = null;
    /**
     * Tracks storage mount events once registerMediaReceiver has run, so checkSdCard can answer
     * from the flag.
     */
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("TAG", "receive " + action);
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)
                    || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                sdCardNotReady = false;
                // The mounted toast uses the manager's context, while the removed toast uses the
                // context passed to onReceive.
                Logger.toast(OcsManager.this.context, "SD卡已挂载");
            } else if (Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                sdCardNotReady = true;
                Toast.makeText(context, "SD卡已被移除", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private OcsManager() {
    }

    /**
     * 获取实例，注意：不做context检查
     */
    public static synchronized OcsManager getInstance() {
        // Synchronized so two threads calling it at once cannot create two instances.
        if (instance == null) {
            instance = new OcsManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOcsKey(String ocsKey) {
        this.ocsKey = ocsKey;
    }

    /**
     * Values are stored without checks; openConnection parses the port.
     */
    public void setHostAndPort(String h, String p) {
        host = h;
        port = p;
    }

    /**
     * 设置游戏用户id
     */
    public void setUserIdText(String id) {
        // A non-numeric id leaves uid at 0, which makes the next initialize fail.
        int uid = 0;
        try {
            uid = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            Log.e(TAG, "id = " + id);
            e.printStackTrace();
        }
        setUserId(uid);
    }

    /**
     * 设置游戏用户id
     */
    public void setUserId(int id) {
        this.userId = id;
    }

    public String getOcsKey() {
        return ocsKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * 数据库初始化，重置发送中的消息状态，更新未读条数。<br/>
     * 若未设置用户ID，返回false<br/>
     * 若数据库打开失败，返回false<br/>
     * 调用本方法后，才可以使用getDatabase()<br/>
     */
    public boolean initialize(Context context) {
        // The userId check runs before the cast below, so a missing user id fails with a toast
        // instead of a cast error.
        this.context = context;

        if (userId <= 0) {
            Log.i("ocs", "初始化失败，请先设置userId");
            Logger.toast(this.context, "初始化失败，请先设置userId");
            return false;
        }

        // The context must be an Activity; any other type throws ClassCastException here.
        rootView = ((Activity) context).getWindow().getDecorView();
        if (rootView == null) {
            Log.e(TAG, "view post = null");
        }

        // 初始化数据库
        ChatDatabase.init(this.context);
        // Succeeds only when getDatabase returns a database after ChatDatabase.init; then stuck
        // "sending" rows are reset and the unread count is pushed.
        boolean done = false;
        if (getDatabase() != null) {
            done = true;
            resetMessageStates();
            refreshUnread();
        }
        if (done) {
            initialized = true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 关闭数据库
     */
    public void release() {
        // Closes the database and clears initialized.
        ChatDatabase.close();
        initialized = false;
    }

    public SQLiteDatabase getDatabase() {
        return ChatDatabase.getDatabase();
    }

    /**
     * 更改“发送中”状态为“失败”<br/>
     * 否则可能一直是“发送中”<br/>
     * 在initialize中调用
     */
    private void resetMessageStates() {
        // 修改发送中为失败状态
        ChatMessage.updateStatusByStatus(getDatabase(), userId,
                4, 5);
    }

    /**
     * Counts unread rows for the current user and sets the display mode from that count.
     */
    private void refreshUnread() {
        // 更新未读条数
        int unread = ChatMessage.countUnread(getDatabase(), userId);
        AssistantSdk.getInstance().setDisplayMode(unread);
    }

    /**
     * 接入客服，connType为1
     */
    public void connectWithRetry() {
        // connType 1 is sent in the handshake and, on a NAK that is neither error 2 nor 5, keeps
        // the database open; scheduleReconnect and the queue-full timer connect this way.
        connType = 1;
        openConnection();
    }

    /**
     * 接入客服，connType为0
     */
    public void connectOnce() {
        // connType 0 makes a NAK with other error codes run resetSession, closing the database and
        // the media receiver too.
        connType = 0;
        openConnection();
    }

    /**
     * 与ConnectType无关的断开连接。
     */
    public void disconnect() {
        closeConnection();
    }

    /**
     * Reports closed when there is no connection object.
     */
    public boolean isClosed() {
        if (connection != null) {
            return connection.isDisconnected();
        }
        return true;
    }

    public boolean isDbReady() {
        if (getDatabase() == null) {
            Log.i("sdk", "ocs db null");
            return false;
        }
        return true;
    }

    /**
     * 重置会话：停止心跳、断开连接、关闭数据库并注销SD卡监听
     */
    public void resetSession() {
        // The heartbeat stops first so the timer thread neither sends nor times out against a
        // socket being closed, and the database closes after the socket.
        stopHeartbeat();
        disconnect();
        release();
        unregisterMediaReceiver();
    }

    /**
     * Returns at once if a live connection exists, so repeated connect calls do not open a second
     * socket.
     */
    private void openConnection() {
        if (!isClosed()) {
            return;
        }
        // A disconnected but still held client is closed before being replaced.
        if (connection != null) {
            connection.close();
        }
        Ut.logAssistantI(TAG, "open conn");
        // 再连接指定host和port
        connection = new SocketClient();
        String host = this.host;

        int port;
        try {
            // A port such as "8080" parses; a non-numeric port logs and returns without
            // connecting.
            port = Integer.valueOf(this.port);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.i(TAG, "port err");
            return;
        }

        // The handshake flag is cleared before connecting; the status listener sends the handshake
        // once status 3 arrives.
        handshaked = false;
        connection
                .connect(host, port, connStatusListener, connDataListener);
    }

    private void closeConnection() {
        if (connection != null) {
            Ut.logAssistantI(TAG, "close conn");
            connection.close();
            connection = null;
        }
    }

    /**
     * 若菜单项中含有SHOW_OCS，则显示客服
     */
    public void handleMenuItems(Context context,ArrayList<Event> menuItems) {
        // Only the first SHOW_OCS entry is acted on; a null list or context does nothing.
        if (menuItems == null || context == null) {
            return;
        }

        for (int i = 0; i < menuItems.size(); i++) {
            if ("SHOW_OCS".equalsIgnoreCase(menuItems.get(i).eventType)) {
                // 需要显示客服
                showOcs(context);
                break;
            }
        }
    }

    /**
     * The result of initialize is ignored, so connectOnce runs even when the user id or database
     * is missing.
     */
    private void showOcs(Context context) {
        initialize(context);
        connectOnce();
    }

    /**
     * Registers the media receiver if needed; while the flag says not ready it checks the storage
     * state and clears the flag when storage is mounted.
     */
    public boolean checkSdCard() {
        registerMediaReceiver();
        if (sdCardNotReady) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                sdCardNotReady = false;
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public void registerMediaReceiver() {
        // Needs a context from setContext or initialize, and registers at most once until
        // unregistered.
        if (context == null || receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        receiverContext = context;
        receiverContext.registerReceiver(mediaReceiver, intentFilter);
        receiverRegistered = true;
    }
    public void unregisterMediaReceiver() {
        // Does nothing unless a registration is recorded, so calling it twice is harmless.
        if (receiverContext == null || !receiverRegistered) {
            return;
        }
        receiverContext.unregisterReceiver(mediaReceiver);
        receiverRegistered = false;
        receiverContext = null;
    }

    /**
     * Sends HANDSHAKE_REQ with msgTime in whole seconds, the user id in the session field, and the
     * user, key, device, token and connType fields as key/value pairs.
     */
    private void sendHandshake() {
        MessageBuilder msg = Message.newBuilder();
        msg.setCmd(1);
        msg.setMessageType(Message.MessageType.HANDSHAKE_REQ);
        msg.setSessionId(userId);
        msg.setMsgTime((int) (getServerTime() / 1000));
        msg.setSender(Message.Sender.CLIENT);
        msg.setMessageID(com.google.a.d_2.a("0"));
        // 用户
        putHandshakeField(msg, "user_id", "" + userId);
        putHandshakeField(msg, "ocs_key",
                ocsKey);
        // 客户端信息、令牌
        DeviceInfo appInfo = AssistantSdk.getInstance().getAppSettings();
        putHandshakeField(msg, "client_id", appInfo.clientId);

        putHandshakeField(msg, "server_id", appInfo.serverId);
        putHandshakeField(msg, "device_id", appInfo.deviceId);
        putHandshakeField(msg, "device_name", appInfo.deviceModel);
        putHandshakeField(msg, "screen", appInfo.screenSize);
        putHandshakeField(msg, "channel_id", appInfo.channelId);
        putHandshakeField(msg, "net_type", appInfo.networkName);
        putHandshakeField(msg, "mno", appInfo.mobileOperator);
        putHandshakeField(msg, "os_version", appInfo.osVersion);
        putHandshakeField(msg, "sdk_version", appInfo.sdkVersion);
        // String concatenation turns a null access token into the text "null".
        putHandshakeField(msg, "token", "" + AssistantSdk.getInstance().getLoginInfo().accessToken);

        putHandshakeField(msg, "connType", "" + connType);

        // Starts the heartbeat timeout from the moment the handshake is sent.
        lastHeartbeatTime = System.currentTimeMillis();
        handshaked = false;
        sendMessage(msg.build());
    }

    /**
     * Adds one key/value pair to the builder's list, in call order.
     */
    private void putHandshakeField(MessageBuilder msg, String key, String value) {
        KvPair.KvPairBuilder pair = KvPair.newBuilder();
        pair.setKey(com.google.a.d_2.a(key));
        pair.setValue(com.google.a.d_2.a(value));
        msg.addKvList(pair.build());
    }

    /**
     * The offset is zero until a handshake ACK supplies a timestamp.
     */
    long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    private long serverTimeBase;
    private long serverTimeOffset;

    /**
     * Example: a server time of 1234567890 ms gives 567890 after % 1000000, then 567890000 after *
     * 1000, plus a random 0 to 999; the largest value, 999999999, still fits in an int.
     */
    private int nextMessageId() {
        return (int) (getServerTime() % 1000000 * 1000 + new Random()
                .nextInt(1000));
    }

    /**
     * The value is in seconds: "500" gives a base of 500000 ms, and with a local clock of 490000
     * the offset is 10000; a non-numeric value leaves the old offset.
     */
    private void setServerTime(String stimeValue) {
        try {
            serverTimeOffset = (serverTimeBase = Long.valueOf(stimeValue) * 1000) - System.currentTimeMillis();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /**
     * Setting a non-null listener also records the table's last row id for the queue-full case.
     */
    public void setListener(OcsListener l) {
        listener = l;
        if (listener != null) {
            queueCount = ChatMessage.queryLastRowId(getDatabase());
        }
    }

    /**
     * Posts the toast to the view thread at once; with no view nothing is shown.
     */
    private void showToast(final String toastText) {
        if (rootView != null) {
            rootView.post(new Thread() {
                @Override
                public void run() {
                    Logger.toast(context, toastText);
                }
            });
        }
    }

    /**
     * An ACK sets the stored outgoing row with that id to status 0 and calls onAck.
     */
    private void handleAck(Message message) {
        Ut.logAssistantI(TAG, "do ack");
        // The message id travels in the msgBody field. An id of 0 is ignored.
        int msgId = message.getMsgBody();
        if (msgId != 0) {
            // 对方收到
            ChatMessage.updateStatusByMsgId(getDatabase(), userId, msgId,
                    0);

            if (listener != null) {
                listener.onAck(msgId);
            }
        }
    }

    /**
     * Writes the id under key "s" in the private "ocs_tmp" preferences, skipping the write when it
     * matches the stored one ignoring case.
     */
    private void saveSessionId(String sessionId) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("ocs_tmp", Context.MODE_PRIVATE);
        String oldSessionId = sp.getString("s", "");
        if (oldSessionId.equalsIgnoreCase(sessionId)) {
            return;
        }
        sp.edit().putString("s", sessionId).commit();
    }

    /**
     * Reads the server time, session id and agent from the pairs; keys match ignoring case, and
     * "timestamp" and "server_time" are treated the same.
     */
    private void handleHandshakeAck(Message message) {
        for (KvPair pair : message.getKvListList()) {
            String key = pair.getKey().e();
            String value = pair.getVal().e();
            Logger.debug(TAG, key + " = " + value);
            if (key.equalsIgnoreCase("timestamp") || key.equalsIgnoreCase("server_time")) {
                setServerTime(value);
            } else if (key.equalsIgnoreCase("sessionid")) {
                sessionId = value;
                saveSessionId(sessionId);
            } else if (key.equalsIgnoreCase("kfid")) {
                try {
                    kfId = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    kfId = -1;
                }
            } else if (key.equalsIgnoreCase("kfname")) {
                kfName = value;
            }
        }

        showToast("sessionId: " + sessionId);
        // 连接成功
        nakCount = 0;
        reconnectAttempts = 0;
        handshaked = true;
        reconnectAllowed = true;

        Ut.logAssistantI(TAG, "握手 " + handshaked);
        Ut.logAssistantI(TAG, "--------------");

        // The heartbeat starts before the offline messages go out.
        startHeartbeat();
        loadOfflineMessages();

        if (listener != null) {
            listener.onHandshakeResult(handshaked ? 0 : 1);
        }
    }

    /**
     * Each stored row with status 7 is sent as a new MESSAGE_ASK built by buildAskMessage and
     * filled by writeTo; the cursor is closed after the loop.
     */
    private void loadOfflineMessages() {
        // 发送离线的消息
        Cursor cursor = ChatMessage.queryByStatus(getDatabase(), userId,
                7);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatMessage message = ChatMessage.fromCursor(cursor);
                MessageBuilder msg = buildAskMessage("");
                message.writeTo(msg);
                sendMessage(msg.build());
            }
            cursor.close();
        }
    }

    public int getNakCount() {
        return nakCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * A non-numeric errcode becomes 1, and a NAK with no errcode pair keeps the previous
     * errorCode.
     */
    private void handleNak(Message message) {
        Ut.logAssistantI(TAG, "do NAK");
        for (KvPair pair : message.getKvListList()) {
            String key = pair.getKey().e();
            String value = pair.getVal().e();
            Logger.debug(TAG, key + " = " + value);
            if (key.equalsIgnoreCase("errcode")) {
                try {
                    errorCode = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    errorCode = 1;
                }
            }
        }
        handshaked = false;
        // Counts NAKs since the last successful handshake ACK.
        nakCount++;
        reconnectAllowed = false;

        // Error 2 stops everything, and also closes the database when no listener is attached.
        if (errorCode == 2) {
            stopHeartbeat();
            disconnect();
            if (listener == null) {
                release();
            }
        } else if (errorCode == 5) {
            // 队列已满
            ChatMessage.markStaleAfter(getDatabase(), queueCount);
            // 直接断开
            disconnect();
            if (heartbeatTimer == null) {
                startHeartbeat();
            }
        } else {
            if (rootView != null) {
                rootView.postDelayed(new Thread() {
                    @Override
                    public void run() {
                        Logger.toast(context, "无会话，即将断开连接");
                    }
                }, 10);
            }

            // Any other code shows a notice, then connType 0 resets the whole session while
            // connType 1 only stops the heartbeat and closes the socket.
            if (connType == 0) {
                resetSession();
            } else {
                stopHeartbeat();
                disconnect();
            }
        }

        Ut.logAssistantI(TAG, "握手 " + handshaked);
        Ut.logAssistantI(TAG, "--------------");
        // The listener receives the NAK's errorCode, while a handshake ACK reports 0.
        if (listener != null) {
            listener.onHandshakeResult(errorCode);
        }
    }

    /**
     * Any running timer is cancelled first, so only one timer ticks; the first tick is 10 seconds
     * after start and then every 10 seconds, on the Timer's own thread.
     */
    private void startHeartbeat() {
        stopHeartbeat();

        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs only after a queue-full NAK and counts toward the periodic reconnect.
                if (errorCode == 5) {
                    if (queueFullCount * 10000L >= 180000L) {
                        queueFullCount = 0;
                        // 当前队列人满，则定时重连
                        Ut.logAssistantI(TAG, "reconn, queue is full");
                        connectWithRetry();
                    } else {
                        queueFullCount++;
                    }
                }

                Logger.debug(TAG, "on heart beat");
                // 检测上次的心跳是否还在
                if (System.currentTimeMillis() - lastHeartbeatTime > 100000) {
                    Logger.debug(TAG, "    no receive heart beat");
                    showToast("no heart beat, reconn");

                    lastHeartbeatTime = System.currentTimeMillis();
                    disconnect();
                }

                heartbeatTick++;
                // Sends a heartbeat request on every fifth tick.
                if (heartbeatTick % 5 == 0) {
                    sendSimple(Message.MessageType.HEART_BEAT_REQ);
                }
            }
        }, 10000L, 10000L);
    }

    /**
     * Cancels and drops the timer; calling it with no timer does nothing.
     */
    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private void resetHeartbeatTimer() {
        lastHeartbeatTime = System.currentTimeMillis();
    }

    /**
     * Each allowed attempt posts connectWithRetry after 30 seconds and counts it when posted, so
     * at most 20 are queued before a handshake ACK resets the count.
     */
    private void scheduleReconnect() {
        Ut.logAssistantI(TAG, "reconn, " + reconnectAllowed + ", "
                + reconnectAttempts);
        if (reconnectAllowed && reconnectAttempts < 20) {
            // 延时30秒再重连
            rootView.postDelayed(new Thread() {
                @Override
                public void run() {
                    connectWithRetry();
                }
            }, 30000L);

            reconnectAttempts++;
        } else if (!reconnectGaveUp) {
            // 重连中断
            reconnectGaveUp = true;
        }
    }

    /**
     * Set the first time scheduleReconnect declines to reconnect.
     */
    private boolean reconnectGaveUp = false;

    /**
     * Builds an outgoing record with senderType 1, status 4 and msgId 0, stamped with server time
     * and the current agent and session; initialize turns rows still at status 4 into status 5.
     */
    public ChatMessage createRecord() {
        ChatMessage msg = new ChatMessage();
        msg.senderType = 1;
        msg.userId = userId;
        msg.time = getServerTime();
        msg.status = 4;
        msg.msgId = 0;
        msg.kfId = kfId;
        msg.kfName = kfName;
        msg.sessionId = sessionId;
        return msg;
    }

    /**
     * Fills the common header: user id as the session field, msgTime in seconds, a fresh id from
     * nextMessageId in msgBody, and the content in the kvPair field.
     */
    public MessageBuilder buildMessage(MessageType type, int contentType, String content) {
        MessageBuilder msg = Message.newBuilder();
        msg.setCmd(1);
        msg.setSessionId(userId);
        msg.setMsgTime((int) (getServerTime() / 1000));
        msg.setMsgBody(nextMessageId());
        msg.setSender(Message.Sender.CLIENT);
        msg.setMessageID(com.google.a.d_2.a("0"));
        msg.setMessageType(type);
        msg.setMsgContent(contentType);
        msg.setKvPair(com.google.a.d_2.a(content));
        return msg;
    }

    /**
     * Sends content type 1 with empty content, as the heartbeat messages do.
     */
    public MessageBuilder buildSimpleMessage(MessageType type) {
        return buildMessage(type, 1, "");
    }

    public MessageBuilder buildAskMessage(String content) {
        return buildMessage(MessageType.MESSAGE_ASK,
                1, content);
    }

    /**
     * Same as an ask message but with content type 2.
     */
    public MessageBuilder buildTransferMessage(String content) {
        return buildMessage(MessageType.MESSAGE_ASK,
                2, content);
    }

    /**
     * The generated id is replaced by the id being acknowledged, so the peer can match the ACK by
     * msgBody.
     */
    public MessageBuilder buildAck(int msgId) {
        MessageBuilder msg = buildMessage(MessageType.MESSAGE_ACK, 1,
                "");
        msg.setMsgBody(msgId);
        return msg;
    }

    /**
     * Sends only over a live connection and returns whether the message was written; nothing is
     * queued when it returns false.
     */
    public boolean sendMessage(Message msg) {
        if (connection != null) {
            if (!connection.isDisconnected()) {
                Logger.info(TAG, "发送：" + msg.getMsgType().name() + ", " + msg.getMsgContentType() + ", "
                        + msg.getMsgBody());
                Logger.info(TAG, "content = " + msg.getKvPair().e());
                connection.send(msg
                        .e());
                return true;
            } else {
                Ut.logAssistantI(TAG, "连接已断开");
            }
        } else {
            Logger.info(TAG, "send cancel, conn null");
        }
        return false;
    }


    /**
     * Builds and sends a bodiless message of the given type, returning the send result.
     */
    public boolean sendSimple(MessageType type) {
        return sendMessage(buildSimpleMessage(type).build());
    }

    public void sendAck(int msgId) {
        sendMessage(buildAck(msgId).build());
    }

    /**
     * onStatus runs on the view thread after the 100 ms post; onMessage and onAck run on the
     * thread that delivers socket data; onHandshakeResult gets 0 after an ACK and the error code
     * after a NAK.
     */
    public static interface OcsListener {
        void onStatus(int status, String extra);

        void onMessage(ChatWindow.ChatItem item);

        void onAck(int msgId);
        void onHandshakeResult(int errorCode);
    }
}
