package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The script's `logEnterGame` after a login: the log server gets the enter event with the account and role. */
@RunWith(RobolectricTestRunner.class)
public class EnterGameLogJobTest {
    @Test
    public void logEnterGameSendsTheEnterEventWithTheAccountAndRole() throws Exception {
        String uid = GuestLoginJobTest.loginAsGuest();
        GameHarness.send("logEnterGame", "{\"roleId\":\"r5\",\"roleName\":\"Bo\",\"roleLevel\":\"12\",\"serverId\":\"s3\",\"serverName\":\"S3\"}");
        Map<String, String> log = FacadeEventsTest.awaitLog("sdk login");
        assertNotNull(log);
        assertEquals("hw_sdk_enter_game", log.get("eventname"));
        String value = log.get("eventvalue");
        assertTrue(value, value.startsWith("uid = " + uid + ", roleId = r5, roleName = Bo, roleLevel = 12, serverId = s3"));
    }
}
