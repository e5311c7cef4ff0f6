package com.cocos.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The SDK's start and the jobs that need it: init answers, exit dialog, permission check. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initAnswersOnStart() {
        GameHarness.boot();
        assertTrue(AppActivity.isSDKInited);
    }

    @Test
    public void exitGameShowsThePlatformExitDialog() {
        AppActivity activity = GameHarness.boot();
        GameHarness.send("exitGame", "");
        GameHarness.await("never", 500);
        View top = GameHarness.topView();
        assertNotSame(activity.getWindow().getDecorView(), top);
    }

    @Test
    public void checkPermissionsRunsToItsCallback() {
        GameHarness.boot();
        GameHarness.send("checkPermissions", "");
        String line = null;
        long end = System.currentTimeMillis() + 3000;
        while (line == null && System.currentTimeMillis() < end) {
            GameHarness.await("never", 100);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fytest")) {
                if (item.type == Log.INFO && item.msg.contains("POST_NOTIFICATIONS  sucess")) {
                    line = item.msg;
                }
            }
        }
        assertNotNull(line);
    }
}
