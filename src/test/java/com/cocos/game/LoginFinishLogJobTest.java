package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The script's `logLoginFinish` after a login: the uid it names is the one the later role logs carry. */
@RunWith(RobolectricTestRunner.class)
public class LoginFinishLogJobTest {
    @Test
    public void logLoginFinishMakesItsUidTheUidOfTheLaterLogs() throws Exception {
        GuestLoginJobTest.loginAsGuest();
        GameHarness.send("logLoginFinish", "{\"uid\":\"u-42\"}");
        GameHarness.send("logRoleLevel", "{\"roleLevel\":\"9\",\"serverId\":\"s1\"}");
        Map<String, String> log = FacadeEventsTest.awaitLog("role_level");
        assertNotNull(log);
        assertEquals("u-42", log.get("uid"));
        assertEquals("9", log.get("role_level"));
    }
}
