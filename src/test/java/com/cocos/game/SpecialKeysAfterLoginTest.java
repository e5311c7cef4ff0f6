package com.cocos.game;

import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The special keys that need a signed-in player, called by name as a Cocos script does. */
@RunWith(RobolectricTestRunner.class)
public class SpecialKeysAfterLoginTest {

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
}
