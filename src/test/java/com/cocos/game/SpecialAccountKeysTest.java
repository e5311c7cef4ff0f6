package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account keys, called by name as a Cocos script does, for a guest player. */
@RunWith(RobolectricTestRunner.class)
public class SpecialAccountKeysTest {

    @Test
    public void cancelUserKeyRefusesAGuestAccountUntilItIsBound() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_cancelUser").toString());
        JSONObject back = null;
        for (int i = 0; i < 150 && back == null; i++) {
            GameHarness.step();
            for (String s : CocosJavascriptJavaBridge.evaluated()) {
                if (s.contains("\"_api_\":\"hw_api_cancelUser\"")) {
                    back = new JSONObject(s.substring("onCallbackFNSDK(".length(), s.length() - 1));
                }
            }
        }
        assertNotNull(back);
        assertEquals(-1, back.getInt("code"));
        assertEquals(BaseLanguageUtils.getValue("遊客帳號需要先綁定正式帳號，才能提交註銷申請"), back.getString("msg"));
    }
}
