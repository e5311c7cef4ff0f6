package com.cocos.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The script's `logoutGame` after a login: the script hears `SdkLogoutBack` with an empty account. */
@RunWith(RobolectricTestRunner.class)
public class LogoutGameJobTest {
    @Test
    public void logoutGameTellsTheScript() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        GameHarness.send("logoutGame", "");
        JSONObject back = new JSONObject(GameHarness.await("SdkLogoutBack", 15_000));
        assertEquals("", back.getString("uid"));
    }
}
