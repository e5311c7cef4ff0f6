package com.welvaren.plugin.assistant.ocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.common.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.common.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.AssistantRoutes;
import standin.server.PlatformServer;

/** Rules of the customer-service session under the chat window. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    private Activity activity;
    private OcsManager session;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(Activity.class);
        com.welvaren.plugin.assistant.Plugin.getInstance().init(activity, null);
        for (Class<?> c : new Class<?>[] {OcsManager.class, ChatWindow.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        StorageDirs.init(activity);
        session = OcsManager.getInstance();
        session.setUserId(7);
        session.setHostAndPort(InetAddress.getLoopbackAddress().getHostAddress(), "" + AssistantRoutes.chatPort());
    }

    /** Shows the chat window and gives its rows. */
    private java.util.List<?> shownItems(ChatWindow window) throws Exception {
        window.show(activity);
        settle(600);
        Field itemsField = ChatWindow.class.getDeclaredField("items");
        itemsField.setAccessible(true);
        return (java.util.List<?>) itemsField.get(window);
    }

    private static void settle(int ms) throws InterruptedException {
        waitFor(() -> false, ms / 20);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 250);
    }

    private static void waitFor(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aKeyTheServerNeverIssuedIsRefusedAndEndsTheSession() throws Exception {
        session.setOcsKey("not-issued");
        assertTrue(session.initialize(activity));
        session.connectOnce();
        waitFor(() -> session.getNakCount() > 0 && session.isClosed());
        assertEquals(1, session.getNakCount());
        assertEquals(1, session.getErrorCode());
        assertTrue(session.isClosed());
        settle(600);

        // the key from the config the server sends is accepted
        String config = HttpHelper2.httpGet(activity, "https://api.assistant-base.example/plugin/data?client_id=77");
        session.setOcsKey(AppConfig.parse(config).metaData.ocsKey);
        assertTrue(session.initialize(activity));
        session.connectOnce();
        // the session id is set before the handshake clears the earlier refusal
        waitFor(() -> !session.getSessionId().isEmpty() && session.getNakCount() == 0);
        assertTrue(session.getSessionId().startsWith("s7-"));
        assertEquals(0, session.getNakCount());
    }

    @Test
    public void olderHistoryLoadsAPageAtATimeOldestFirst() throws Exception {
        assertTrue(session.initialize(activity));
        session.getDatabase().delete("chat", null, null);
        for (int i = 0; i < 45; i++) {
            ChatMessage m = session.createRecord();
            m.data = "m" + i;
            m.dataType = 1;
            m.status = 0;
            m.insert(session.getDatabase());
        }
        ChatWindow window = ChatWindow.getInstance();
        java.util.List<?> items = shownItems(window);
        assertEquals(20, items.size());
        assertEquals("m25", ((ChatWindow.ChatItem) items.get(0)).message.data);
        assertEquals(20, window.loadHistory());
        assertEquals("m5", ((ChatWindow.ChatItem) items.get(0)).message.data);
        // the last, short page: five rows, then the hint and the welcome text above them
        assertEquals(7, window.loadHistory());
        assertEquals("m0", ((ChatWindow.ChatItem) items.get(2)).message.data);
        assertEquals(0, window.loadHistory());
        assertEquals(47, items.size());
    }

    @Test
    public void aPictureWhoseThumbnailIsOnDiskShowsFromIt() throws Exception {
        assertTrue(session.initialize(activity));
        session.getDatabase().delete("chat", null, null);
        String url = "http://img.example/p.png";
        String thumb = Md5Util.md5(url) + "_thumb.png";
        try (FileOutputStream out = new FileOutputStream(StorageDirs.getImageDir() + thumb)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatMessage m = session.createRecord();
        m.senderType = 0;
        m.dataType = 2;
        m.data = url;
        m.status = 0;
        m.insert(session.getDatabase());
        ChatWindow window = ChatWindow.getInstance();
        java.util.List<?> items = shownItems(window);
        ChatWindow.ChatItem picture = (ChatWindow.ChatItem) items.get(items.size() - 1);
        assertEquals(thumb, picture.message.data2);
        assertTrue(picture.image.thumbRef.get() != null);
    }

    @Test
    public void aPictureSentJustBeforeTheChatClosesStillGetsItsLink() throws Exception {
        String config = HttpHelper2.httpGet(activity, "https://api.assistant-base.example/plugin/data?client_id=77");
        session.setOcsKey(AppConfig.parse(config).metaData.ocsKey);
        assertTrue(session.initialize(activity));
        session.connectOnce();
        waitFor(() -> !session.getSessionId().isEmpty());
        ChatWindow window = ChatWindow.getInstance();
        window.show(activity);
        settle(600);
        try (FileOutputStream out = new FileOutputStream(StorageDirs.getImageDir() + "p.png")) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatWindow.ChatItem item = new ChatWindow.ChatItem();
        item.message = session.createRecord();
        item.message.dataType = 2;
        item.message.data = "";
        item.message.data2 = "p_thumb.png";
        window.resendItem(item);
        window.close();
        waitFor(() -> item.message.data.length() > 0);
        assertTrue(item.message.data, item.message.data.endsWith(".png"));
    }
}
