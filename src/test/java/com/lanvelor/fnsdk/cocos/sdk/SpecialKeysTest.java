package com.lanvelor.fnsdk.cocos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cocos.game.GameHarness;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The platform's special keys, reached by name as a Cocos script does through FNSDKCocos. */
@RunWith(RobolectricTestRunner.class)
public class SpecialKeysTest {
    private static final String[] KEYS = {"hw_api_bindTempAccount", "hw_api_cafe_showCafePage", "hw_api_cancelUser",
            "hw_api_cfgData", "hw_api_deleteAccount", "hw_api_facebookShareAndLike", "hw_api_fbShowLikeDialog",
            "hw_api_fbShowShareDialog", "hw_api_getCzkgInfo", "hw_api_getFNDeviceId", "hw_api_getFirebaseToken",
            "hw_api_getHFGameInfo", "hw_api_getHeadImage", "hw_api_getPurchaseProductCurrencyCode", "hw_api_getRegionInfo",
            "hw_api_getSdkData", "hw_api_invoke",
            "hw_api_isRewardedVideoAvailable", "hw_api_joinVKGroup", "hw_api_logClickEnterLog", "hw_api_logEventLog",
            "hw_api_logFinishGuide", "hw_api_logJoinGangs", "hw_api_logMarry", "hw_api_logPaySuccess",
            "hw_api_logRoleLoginLog", "hw_api_logSpeakWorld", "hw_api_loginServerLog", "hw_api_logloadFinishBeforeLogin",
            "hw_api_logloadStartBeforeLogin", "hw_api_openCustomerServices", "hw_api_openSdkWebview",
            "hw_api_open_cz_website", "hw_api_pickImageFromCamera", "hw_api_pickImageFromCrop",
            "hw_api_pickImageFromLocal", "hw_api_requestGoogleConsentModelDialog", "hw_api_selectLanguage",
            "hw_api_showActivityFullBanner", "hw_api_showBbs", "hw_api_showHFGame", "hw_api_showRewardedVideo",
            "hw_api_storePraise", "hw_api_storePraiseGuide", "hw_api_translateBatch", "hw_api_translateContent",
            "hw_api_uploadEmail", "hw_api_uploadHeadImage", "func_logPayFinish"};

    @Before
    public void bootAndInit() {
        GameHarness.boot();
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        GameHarness.await("never", 300);
    }

    /** The script's answer for api, as onCallbackFNSDK's JSON argument; null if none came. */
    private static JSONObject answer(String api) throws Exception {
        JSONObject found = null;
        for (String s : CocosJavascriptJavaBridge.evaluated()) {
            if (s.startsWith("onCallbackFNSDK(") && s.contains("\"_api_\":\"" + api + "\"")) {
                found = new JSONObject(s.substring("onCallbackFNSDK(".length(), s.length() - 1));
            }
        }
        return found;
    }

    /** Calls api by name with its "name", "value" argument pairs, as a script does. */
    private static void invoke(String api, String... args) throws Exception {
        JSONObject call = new JSONObject().put("_api_", api);
        for (int i = 0; i < args.length; i += 2) {
            call.put(args[i], args[i + 1]);
        }
        FNSDKCocos.invoke(call.toString());
    }

    /** The answer for api once it came (within 5 s). */
    private static JSONObject awaitAnswer(String api) throws Exception {
        for (int i = 0; i < 250 && answer(api) == null; i++) {
            GameHarness.await("never", 20);
        }
        return answer(api);
    }

    @Test
    public void initAnswersAndEveryKeyIsSupported() throws Exception {
        assertEquals(1, answer("init").getInt("code"));
        for (String key : KEYS) {
            assertTrue(key, FNSDKCocos.isSupport(key));
        }
        assertFalse(FNSDKCocos.isSupport("hw_api_noSuchKey"));
    }

    @Test
    public void sdkDataGetterAnswersWithTheDeviceData() throws Exception {
        invoke("hw_api_getSdkData");
        JSONObject back = awaitAnswer("hw_api_getSdkData");
        assertNotNull(back);
        assertEquals(1, back.getInt("code"));
        assertFalse(back.getJSONObject("param").getString("hw_param_advertisingId").isEmpty());
    }

    @Test
    public void webPageKeysOpenTheWebPage() throws Exception {
        // The web view refuses calls within a second of the last one, counted from the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        invoke("hw_api_openSdkWebview", "hw_param_url", "https://example.com/notice", "hw_param_title", "Notice");
        GameHarness.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getExtras()).contains("welvarenWebViewActivity"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        invoke("hw_api_showBbs", "hw_param_url", "https://bbs.example/forum", "hw_param_title", "Forum");
        GameHarness.idle();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getExtras()).contains("welvarenWebViewActivity"));
    }

    /** Success reads -1 to the script, as for the other keys whose codes follow the config swap. */
    @Test
    public void firebaseTokenKeyAnswersTheToken() throws Exception {
        invoke("hw_api_getFirebaseToken");
        JSONObject back = awaitAnswer("hw_api_getFirebaseToken");
        assertEquals(-1, back.getInt("code"));
        assertFalse(back.getJSONObject("param").getString("hw_param_firebaseToken").isEmpty());
    }

    @Test
    public void invokeKeyRefusesAMethodTheSdkHasNot() throws Exception {
        invoke("hw_api_invoke", "hw_param_invoke_method_name", "noSuchMethod");
        JSONObject back = awaitAnswer("hw_api_invoke");
        assertEquals(-1, back.getInt("code"));
        assertTrue(back.getString("msg"), back.getString("msg").contains("noSuchMethod is not exist"));
    }

    /** Success of the language switch reads -1 to the script (the game swaps it back, as for translate). */
    @Test
    public void languageKeySwitchesTheSdkTextsToALanguageItHas() throws Exception {
        invoke("hw_api_selectLanguage", "hw_param_language_type", "de");
        JSONObject back = awaitAnswer("hw_api_selectLanguage");
        assertEquals("Switch success", back.getString("msg"));
        assertEquals("Abbrechen", BaseLanguageUtils.getValue("取消"));
        invoke("hw_api_selectLanguage", "hw_param_language_type", "xx");
        GameHarness.await("never", 200);
        assertEquals("Switch fail", answer("hw_api_selectLanguage").getString("msg"));
        assertEquals("Abbrechen", BaseLanguageUtils.getValue("取消"));
    }

    @Test
    public void batchTranslationKeyAnswersEveryTextTranslated() throws Exception {
        invoke("hw_api_translateBatch", "hw_param_translate_content", "[{\"text\":\"good\"},{\"text\":\"day\"}]",
                "hw_param_translate_target", "fr");
        JSONObject back = awaitAnswer("hw_api_translateBatch");
        assertEquals(back.toString(), 1, back.getInt("code"));
        String result = back.getJSONObject("param").getString("hw_param_translate_result");
        assertTrue(result, result.contains("[fr] good") && result.contains("[fr] day"));
    }

    @Test
    public void updateCheckKeyAnswersNoUpdate() throws Exception {
        assertTrue(FNSDKCocos.isSupport("checkUpdateHW"));
        invoke("checkUpdateHW");
        JSONObject back = awaitAnswer("checkUpdateHW");
        assertNotNull(back);
        assertEquals("no update", back.getString("msg"));
    }

    @Test
    public void localImageKeyAnswersThePathOfThePickedImage() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        invoke("hw_api_pickImageFromLocal");
        GameHarness.idle();
        Activity game = GameHarness.controller.get();
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        JSONObject back = awaitAnswer("hw_api_pickImageFromLocal");
        assertEquals("pick image from local success", back.getString("msg"));
        File path = new File(back.getJSONObject("param").getString("hw_param_local_outputPath"));
        assertTrue(path.getPath(), path.isFile() && path.getName().endsWith(".png"));
    }

    @Test
    public void gameEventLogKeysReachTheEventLog() throws Exception {
        invoke("hw_api_logMarry");
        invoke("hw_api_logJoinGangs");
        invoke("hw_api_logEventLog", "hw_param_logEventName", "open_shop");
        for (String event : new String[]{"marry", "join_gangs", "open_shop"}) {
            assertTrue(event, eventLogged(event));
        }
    }

    private static boolean eventLogged(String name) {
        for (int i = 0; i < 150; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerEvents")) {
                if (item.msg.startsWith(name + " ")) {
                    return true;
                }
            }
            GameHarness.await("never", 20);
        }
        return false;
    }
}
