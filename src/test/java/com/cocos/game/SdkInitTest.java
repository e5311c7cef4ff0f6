package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.server.InitRoutes;
import standin.server.PlatformServer;

/** The SDK's start and the jobs that need it: init answers through the platform adapters, exit dialog, permission check. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initAnswersOnStartAndRunsThePlatformInitAdapter() {
        int fetched = PlatformServer.start().requests("/media/config/version.plist").size();
        GameHarness.boot();
        assertTrue(AppActivity.isSDKInited);
        // the platform's init adapter fetches the mailbox config on top of the base init
        for (int i = 0; i < 100 && PlatformServer.get().requests("/media/config/version.plist").size() == fetched; i++) {
            GameHarness.await("never", 20);
        }
        assertEquals(fetched + 1, PlatformServer.get().requests("/media/config/version.plist").size());
    }

    @Test
    public void aFailedMailboxConfigDownloadIsFetchedAgainOnTheNextStart() {
        PlatformServer server = PlatformServer.start();
        int fetched = server.requests("/media/config/global.plist").size();
        int mails = server.requests("/media/config/email.plist").size();
        server.route("/media/config/global.plist", r -> PlatformServer.Response.status(500, ""));
        try {
            GameHarness.boot();
            for (int i = 0; i < 100 && server.requests("/media/config/email.plist").size() == mails; i++) {
                GameHarness.await("never", 20);
            }
            GameHarness.await("never", 200);
        } finally {
            InitRoutes.register(server);
        }
        GameHarness.boot();
        for (int i = 0; i < 100 && server.requests("/media/config/global.plist").size() == fetched + 1; i++) {
            GameHarness.await("never", 20);
        }
        assertEquals(fetched + 2, server.requests("/media/config/global.plist").size());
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
