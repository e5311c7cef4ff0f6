package com.cocos.game;

import static org.junit.Assert.assertTrue;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FNSDKCocos.invoke reaches the API its "_api_" names, and the answer goes back to the script. */
@RunWith(RobolectricTestRunner.class)
public class CocosInvokeTest {

    @Test
    public void invokeByNameAnswersThroughTheScriptBridge() throws Exception {
        GameHarness.boot();
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        JSONObject call = new JSONObject().put("_api_", "checkPermissions")
                .put("permissions", "android.permission.POST_NOTIFICATIONS");
        FNSDKCocos.invoke(call.toString());
        GameHarness.await("never", 500);
        String answer = null;
        for (String s : CocosJavascriptJavaBridge.evaluated()) {
            if (s.contains("\"_api_\":\"checkPermissions\"")) {
                answer = s;
            }
        }
        assertTrue(String.valueOf(answer), answer != null && answer.startsWith("onCallbackFNSDK({"));
        JSONObject back = new JSONObject(answer.substring("onCallbackFNSDK(".length(), answer.length() - 1));
        assertTrue(back.toString(), back.getInt("code") == 1);
    }
}
