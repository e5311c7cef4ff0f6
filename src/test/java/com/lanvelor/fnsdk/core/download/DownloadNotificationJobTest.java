package com.lanvelor.fnsdk.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cocos.game.AppActivity;
import com.cocos.game.GameHarness;
import com.lanvelor.fnsdk.core.commonNotification.FNNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A download shows its progress in the status bar through the SDK's notification library; a
 * later show with the same id replaces it, and a cancel removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationJobTest {

    @Test
    public void downloadShowsProgressNotification() throws Exception {
        AppActivity app = GameHarness.boot();
        FNNotification.getInstance().init(app);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        FNDownloadNotificationUtils.showDownloadNotification(41, "Update 1.2", "Downloading 35%", 35, "unwanted");
        Notification n = nm.getNotification(41);
        assertEquals("Update 1.2", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Downloading 35%", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(35, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // the download notification can't be swiped away while it runs
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags & Notification.FLAG_ONGOING_EVENT);

        FNDownloadNotificationUtils.showDownloadNotification(41, "Update 1.2", "Downloading 80%", 80, "unwanted");
        assertEquals(1, nm.size());
        assertEquals(80, nm.getNotification(41).extras.getInt(Notification.EXTRA_PROGRESS));

        FNDownloadNotificationUtils.cancelNotification2(41);
        assertNull(nm.getNotification(41));
    }
}
