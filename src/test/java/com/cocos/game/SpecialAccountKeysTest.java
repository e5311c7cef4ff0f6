package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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
        String uid = GuestLoginJobTest.loginAsGuest();
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_cancelUser").toString());
        JSONObject back = SpecialKeysAfterLoginTest.answer("hw_api_cancelUser", 0);
        assertNotNull(back);
        assertEquals(-1, back.getInt("code"));
        assertEquals(BaseLanguageUtils.getValue("遊客帳號需要先綁定正式帳號，才能提交註銷申請"), back.getString("msg"));

        // bound to a Google account, the answer names the same player with his signed id
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_bindTempAccount").toString());
        LoginScreens.settle(500);
        LoginScreens.tap(LoginScreens.byText("透過 Google 繼續"));
        LoginScreens.tap(LoginScreens.byText("Continue"));
        JSONObject bound = SpecialKeysAfterLoginTest.answer("hw_api_bindTempAccount", 0).getJSONObject("param");
        assertEquals(uid, bound.getString("hw_param_bind_suid"));
        assertFalse(bound.getString("hw_param_bind_suidSignStr").isEmpty());
        assertFalse(bound.getString("hw_param_bind_timestamp").isEmpty());
    }
}
