package com.lanvelor.fnsdk.cocos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cocos.game.GameHarness;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The platform's special keys, reached by name as a Cocos script does through FNSDKCocos. */
@RunWith(RobolectricTestRunner.class)
public class SpecialKeysTest {
    private static final String[] KEYS = {"hw_api_bindTempAccount", "hw_api_cafe_showCafePage", "hw_api_cancelUser",
            "hw_api_cfgData", "hw_api_deleteAccount", "hw_api_facebookShareAndLike", "hw_api_fbShowLikeDialog",
            "hw_api_fbShowShareDialog", "hw_api_getCzkgInfo", "hw_api_getFNDeviceId", "hw_api_getFirebaseToken",
            "hw_api_getHFGameInfo", "hw_api_getHeadImage", "hw_api_getRegionInfo", "hw_api_getSdkData", "hw_api_invoke",
            "hw_api_isRewardedVideoAvailable", "hw_api_joinVKGroup", "hw_api_logClickEnterLog", "hw_api_logEventLog",
            "hw_api_logFinishGuide", "hw_api_logJoinGangs", "hw_api_logMarry", "hw_api_logPaySuccess",
            "hw_api_logRoleLoginLog", "hw_api_logSpeakWorld", "hw_api_loginServerLog", "hw_api_logloadFinishBeforeLogin",
            "hw_api_logloadStartBeforeLogin", "hw_api_openCustomerServices", "hw_api_openSdkWebview",
            "hw_api_open_cz_website", "hw_api_pickImageFromCamera", "hw_api_pickImageFromCrop",
            "hw_api_pickImageFromLocal", "hw_api_requestGoogleConsentModelDialog", "hw_api_selectLanguage",
            "hw_api_showActivityFullBanner", "hw_api_showBbs", "hw_api_showHFGame", "hw_api_showRewardedVideo",
            "hw_api_storePraiseGuide", "hw_api_translateBatch", "hw_api_translateContent", "hw_api_uploadEmail",
            "hw_api_uploadHeadImage", "func_logPayFinish"};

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
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_getSdkData").toString());
        GameHarness.await("never", 500);
        JSONObject back = answer("hw_api_getSdkData");
        assertNotNull(back);
        assertEquals(1, back.getInt("code"));
        assertFalse(back.getJSONObject("param").getString("hw_param_advertisingId").isEmpty());
    }

    @Test
    public void sdkWebviewKeyOpensTheWebPage() throws Exception {
        // The web view refuses calls within a second of the last one, counted from the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_openSdkWebview")
                .put("hw_param_url", "https://example.com/notice").put("hw_param_title", "Notice").toString());
        GameHarness.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getExtras()).contains("welvarenWebViewActivity"));
    }
}
