package com.lanvelor.fnsdk.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.cocos.game.AppActivity;
import com.cocos.game.GameHarness;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

/**
 * The game starts a download by its function name and goes to the background: the status bar
 * shows the download's progress, then its end; back in the foreground the notification goes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationJobTest {

    @Test
    public void downloadShowsProgressThenFinishNotification() throws Exception {
        AppActivity app = GameHarness.boot();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        FNSDKCocos.invoke("{\"_api_\":\"setCallbackDownloadState\"}");
        FNSDKCocos.invoke(new JSONObject().put("_api_", "startDownload").put("id", "7")
                .put("downloadUrl", "https://cdn.example/files/12288/game-1.2.zip").put("saveName", "game-1.2.zip")
                .put("isAutoPauseIfNotWifi", "false").put("notiDownloadingTitle", "Update 1.2")
                .put("notiFinishTitle", "Update ready").toString());
        // at most 4 KB (4096 bytes) a second, so the download lasts long enough to report its progress
        FNSDKCocos.invoke("{\"_api_\":\"setBandWidthLimit\",\"id\":\"7\",\"bandWidthLimit\":\"4\"}");
        GameHarness.controller.pause().stop();

        int midway = -1;
        JSONObject done = null;
        for (long end = System.currentTimeMillis() + 15_000; done == null && System.currentTimeMillis() < end; ) {
            GameHarness.await("never", 50);
            Notification n = nm.getNotification(7);
            int progress = n == null ? -1 : n.extras.getInt(Notification.EXTRA_PROGRESS);
            if (n != null && progress > 0 && progress < 100) {
                midway = progress;
                assertEquals("Update 1.2", n.extras.getString(Notification.EXTRA_TITLE));
                assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags & Notification.FLAG_ONGOING_EVENT);
            }
            done = callback("下载完成");
        }
        assertTrue("no progress between 0 and 100 shown", midway > 0);
        assertNotNull("download not reported finished", done);
        assertEquals(1, done.getInt("code"));
        JSONObject param = done.getJSONObject("param");
        assertEquals("100", param.getString("progress"));
        assertEquals("12288", param.getString("totalSize"));
        assertEquals(12288, new File(param.getString("filePath")).length());
        assertEquals("Update ready", nm.getNotification(7).extras.getString(Notification.EXTRA_TITLE));

        GameHarness.controller.start();
        GameHarness.idle();
        assertNull(nm.getNotification(7));
    }

    /** The download state callback the script got with that message, or null. */
    private static JSONObject callback(String msg) throws Exception {
        for (String s : CocosJavascriptJavaBridge.evaluated()) {
            if (s.startsWith("onCallbackFNSDK(") && s.contains("\"setCallbackDownloadState\"")) {
                JSONObject back = new JSONObject(s.substring("onCallbackFNSDK(".length(), s.length() - 1));
                if (msg.equals(back.getString("msg"))) {
                    return back;
                }
            }
        }
        return null;
    }
}
