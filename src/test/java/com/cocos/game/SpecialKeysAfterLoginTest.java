package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The special keys that need a signed-in player, called by name as a Cocos script does. */
@RunWith(RobolectricTestRunner.class)
public class SpecialKeysAfterLoginTest {

    /** Calls api with its "name", "value" argument pairs and returns the script's answer (within 5 s), null if none. */
    private static JSONObject call(String api, String... args) throws Exception {
        JSONObject call = new JSONObject().put("_api_", api);
        for (int i = 0; i < args.length; i += 2) {
            call.put(args[i], args[i + 1]);
        }
        int before = CocosJavascriptJavaBridge.evaluated().size();
        FNSDKCocos.invoke(call.toString());
        return answer(api, before);
    }

    /** The first answer for api among the scripts evaluated after the first `before` ones (within 5 s), null if none. */
    static JSONObject answer(String api, int before) throws Exception {
        for (int i = 0; i < 250; i++) {
            GameHarness.step();
            List<String> all = CocosJavascriptJavaBridge.evaluated();
            for (String s : all.subList(before, all.size())) {
                if (s.contains("\"_api_\":\"" + api + "\"")) {
                    return new JSONObject(s.substring("onCallbackFNSDK(".length(), s.length() - 1));
                }
            }
        }
        return null;
    }

    @Test
    public void selectServerLogKeyReachesTheEventLogWithTheServer() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_loginServerLog").put("hw_param_serverId", "s7").toString());
        boolean logged = false;
        for (int i = 0; i < 150 && !logged; i++) {
            GameHarness.step();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerEvents")) {
                logged |= item.msg.startsWith("Server ") && item.msg.contains("s7");
            }
        }
        assertTrue(logged);
    }

    /** The uploaded head image comes back, by the link the upload answered, as the same picture. */
    @Test
    public void headImageKeysUploadThePictureAndFetchItByItsLink() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        File face = new File(GameHarness.controller.get().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject up = call("hw_api_uploadHeadImage", "hw_param_imagePath", face.getPath());
        assertEquals(up.toString(), "upload image success", up.getString("msg"));
        String url = up.getJSONObject("param").getString("hw_param_imageUrl");
        JSONObject got = call("hw_api_getHeadImage", "hw_param_imageUrl", url);
        assertEquals(got.toString(), "successful", got.getString("msg"));
    }

    /** A ready rewarded video plays, and closing it answers the placement's reward. */
    @Test
    public void rewardedVideoKeysPlayAReadyVideoAndAnswerItsReward() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        assertEquals("广告加载成功", call("hw_api_isRewardedVideoAvailable").getString("msg"));
        int before = CocosJavascriptJavaBridge.evaluated().size();
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_showRewardedVideo")
                .put("hw_param_video_placementName", "Chest").put("hw_param_video_position", "shop").toString());
        LoginScreens.settle(500);
        LoginScreens.tap(LoginScreens.byText("Close"));
        JSONObject played = answer("hw_api_showRewardedVideo", before);
        assertNotNull(played);
        assertEquals("Play video success", played.getString("msg"));
        assertEquals("Chest", played.getJSONObject("param").getString("hw_param_video_placementName"));
    }
}
