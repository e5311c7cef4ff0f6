package com.lanvelor.fnsdk.tool.crashcatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cocos.game.GameHarness;
import com.lanvelor.fnsdk.tool.ad_max.FNAdvMAXApplication;
import com.lanvelor.fnsdk.tool.crashcatch2.third.JavaCrashHandler;
import com.lanvelor.fnsdk.tool.crashcatch2.third.TombstoneManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.ExceptionHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import standin.server.ToolRoutes;

/**
 * An exception nobody catches is caught by the crash tool: its log is written, the crash screen
 * opens, and at the next start the log goes to the crash server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FNAdvMAXApplication.class)
public class CrashJobTest {

    @Test
    public void uncaughtExceptionIsLoggedShownAndUploaded() throws Exception {
        GameHarness.boot();
        ToolRoutes.CRASH_REPORTS.clear();
        // the handler is set up once a JVM, by the first test's application: hand it this one
        Field context = JavaCrashHandler.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(JavaCrashHandler.getInstance(), RuntimeEnvironment.getApplication());
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom in level 3");
        }, "game-logic");
        t.start();
        t.join();

        File[] logs = TombstoneManager.getAllTombstones();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("boom in level 3"));
        assertTrue(log.contains("IllegalStateException"));

        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(screen);
        assertEquals(CrashActivity.class.getName(), screen.getComponent().getClassName());
        CrashActivity activity = Robolectric.buildActivity(CrashActivity.class, screen).setup().get();
        assertTrue(activity.dialog.isShowing());

        // the next start sends the kept log and deletes it
        GameHarness.boot();
        long end = System.currentTimeMillis() + 10000;
        while (TombstoneManager.getAllTombstones().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, TombstoneManager.getAllTombstones().length);
        ToolRoutes.CrashReport report = ToolRoutes.CRASH_REPORTS.get(ToolRoutes.CRASH_REPORTS.size() - 1);
        assertEquals("crash", report.type);
        assertTrue(new String(report.log, "UTF-8").contains("boom in level 3"));
        assertNotNull(new JSONObject(report.head.toString()));
    }

    @Test
    public void manyPendingErrorLogsWithoutStoredBaseInfoAreMergedOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "crashcatchError");
        dir.mkdirs();
        for (int i = 10; i < 26; i++) {
            Files.write(new File(dir, "error" + i + ".bin").toPath(), "{}".getBytes("UTF-8"));
        }
        ExceptionHandler.getInstance().sendErrorLog(app);

        // 16 files make one merge of 15 and one of the last; each merge opens with "["
        long end = System.currentTimeMillis() + 10000;
        while (merges(dir) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        assertEquals(2, merges(dir));
    }

    private static int merges(File dir) throws IOException {
        int n = 0;
        for (File merged : dir.listFiles((d, name) -> name.endsWith(".errorLog"))) {
            for (byte b : Files.readAllBytes(merged.toPath())) {
                n += b == '[' ? 1 : 0;
            }
        }
        return n;
    }
}
