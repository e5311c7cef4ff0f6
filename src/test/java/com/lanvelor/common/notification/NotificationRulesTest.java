package com.lanvelor.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanvelor.common.notification.lib.NotificationParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification library's rules: updates of one notification at least 500 ms apart, only of a
 * notification that was shown, and an update keeps what it does not name.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

    private static NotificationParam param(String... kv) {
        NotificationParam p = new NotificationParam();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    @Test
    public void updatesAreSpacedAndKeepWhatTheyDoNotName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonNotification.init(app);
        final String[] answer = new String[1];
        CommonNotification.updateNotification(param("id", "3"), (code, msg, p) -> answer[0] = code + " " + msg);
        assertTrue(answer[0], answer[0].startsWith("-1 不存在id为3"));

        CommonNotification.showNotification(param("id", "3", "type", "news", "contentTitle", "Event",
                "contentText", "Starts soon", "progress", "20", "largeIcon", "unwanted"), null);
        CommonNotification.updateNotification(param("id", "3", "contentText", "Now"), (code, msg, p) -> answer[0] = code + " " + msg);
        assertEquals("-1 调用间隔小于500ms,间隔太短", answer[0]);

        Thread.sleep(550);
        answer[0] = null;
        CommonNotification.updateNotification(param("id", "3", "contentText", "Now", "progress", "150"), (code, msg, p) -> answer[0] = code + " " + msg);
        assertEquals(null, answer[0]);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Now", n.extras.getString(Notification.EXTRA_TEXT));
        // a progress outside 0..100 clears the bar
        assertEquals(0, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        CommonNotification.release();
    }
}
