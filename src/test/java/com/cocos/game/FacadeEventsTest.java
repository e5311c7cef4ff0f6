package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.welvaren.base.plugin.base.Language;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.LogRoutes;

/** The script events that the overseas SDK facade answers: logs, translation, language, rating, links. */
@RunWith(RobolectricTestRunner.class)
public class FacadeEventsTest {

    @Before
    public void boot() {
        GameHarness.boot();
    }

    /** The last log of that event the log server got, waiting up to 5 s for it. */
    static Map<String, String> awaitLog(String event) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            List<Map<String, String>> logs = LogRoutes.logs(event);
            if (!logs.isEmpty()) {
                return logs.get(logs.size() - 1);
            }
            GameHarness.step();
        }
        return null;
    }

    /** The AppsFlyer stand-in's event lines that start with name, after waiting for them. */
    private static boolean appsFlyerLogged(String name) {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerEvents")) {
                if (item.msg.startsWith(name + " ")) {
                    return true;
                }
            }
            GameHarness.step();
        }
        return false;
    }

    @Test
    public void logSelectServerSendsTheServerAndLevelToTheLogServer() {
        GameHarness.send("logSelectServer", "{\"roleLevel\":\"3\",\"userName\":\"ann\",\"serverId\":\"s7\"}");
        Map<String, String> log = awaitLog("select_server");
        assertNotNull(log);
        assertEquals("s7", log.get("server_id"));
        assertEquals("3", log.get("role_level"));
    }

    @Test
    public void logRoleLevelSendsTheLevelToTheLogServer() {
        GameHarness.send("logRoleLevel", "{\"roleLevel\":\"9\",\"serverId\":\"s1\"}");
        Map<String, String> log = awaitLog("role_level");
        assertNotNull(log);
        assertEquals("9", log.get("role_level"));
    }

    @Test
    public void logCreateRoleSendsTheRoleToTheLogServer() {
        GameHarness.send("logCreateRole", "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"s2\",\"serverName\":\"S2\"}");
        Map<String, String> log = awaitLog("create_role");
        assertNotNull(log);
        assertEquals("Ann", log.get("role_name"));
        assertEquals("s2", log.get("server_id"));
    }

    @Test
    public void logRoleLoginLogReportsTheRoleLoginEvent() {
        GameHarness.send("logRoleLoginLog", "{\"roleId\":\"r8\",\"roleName\":\"Cy\"}");
        assertTrue(appsFlyerLogged("Login role"));
    }

    @Test
    public void hwLogEventApiReportsTheNamedEvent() {
        GameHarness.send("hwLogEventApi", "{\"eventName\":\"open_shop\"}");
        assertTrue(appsFlyerLogged("open_shop"));
    }

    @Test
    public void translateAnswersTheTranslationOfTheServer() throws Exception {
        GameHarness.send("translate", "{\"key\":\"k1\",\"content\":\"hello\",\"target\":\"fr\"}");
        String back = GameHarness.await("SdkTranslateBack", 5000);
        assertNotNull(back);
        JSONObject o = new JSONObject(back);
        assertEquals("k1", o.getString("key"));
        assertEquals("[fr] hello", o.getString("result"));
    }

    @Test
    public void selectLanguageSwitchesTheSdkLanguage() {
        GameHarness.send("selectLanguage", "jp");
        GameHarness.idle();
        assertEquals("jp", Language.getCurrentLanguage());
        GameHarness.send("selectLanguage", "xx");
        assertEquals("jp", Language.getCurrentLanguage());
    }

    @Test
    public void storePraiseGuideWithFiveStarsOpensTheStorePage() {
        RatingBar bar = showRatingDialog();
        assertNotNull(bar);
        bar.setRating(5);
        find(bar.getRootView(), Button.class).performClick();
        GameHarness.idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Uri.parse("market://details?id=com.cocos.game"), store.getData());
    }

    @Test
    public void openURLStartsTheViewerOfTheLink() {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.browser";
        viewer.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/news")), viewer);
        GameHarness.send("openURL", "https://example.org/news");
        Intent started = shadowOf(GameHarness.controller.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("https://example.org/news"), started.getData());
    }

    @Test
    public void getFirebaseTokenAnswersTheToken() {
        GameHarness.send("GetFirebaseToken", "");
        String token = GameHarness.await("GetFirebaseTokenBack", 5000);
        assertNotNull(token);
        assertNotEquals("false", token);
        assertTrue(token.length() > 0);
    }

    @Test
    public void getSystemLanguageAnswersTcForChineseOutsideChina() {
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            GameHarness.send("getSystemLanguage", "");
            assertEquals("tc", GameHarness.await("getSystemLanguageBack", 2000));
            Locale.setDefault(Locale.CHINA);
            GameHarness.send("getSystemLanguage", "");
            assertEquals("zh", GameHarness.await("getSystemLanguageBack", 2000));
        } finally {
            Locale.setDefault(old);
        }
    }

    /**
     * Sends storePraiseGuide until the rating dialog shows: the SDK registers its rating handler
     * in the background part of its init, which may still run just after init answered.
     */
    static RatingBar showRatingDialog() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            GameHarness.send("storePraiseGuide", "");
            for (int i = 0; i < 25; i++) {
                RatingBar bar = find(GameHarness.topView(), RatingBar.class);
                if (bar != null) {
                    return bar;
                }
                GameHarness.step();
            }
        }
        return null;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
