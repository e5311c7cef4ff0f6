package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The script's info events: each answers with its result event. */
@RunWith(RobolectricTestRunner.class)
public class PlatformInfoEventsTest {

    @Before
    public void boot() {
        GameHarness.boot();
    }

    @Test
    public void getPlatformInfoAnswersTheGameIdsFromTheManifest() throws Exception {
        GameHarness.send("getPlatformInfo", "");
        String info = GameHarness.await("getPlatformInfoBack", 2000);
        assertNotNull(info);
        JSONObject o = new JSONObject(info);
        assertEquals("1001", o.getString("fngid"));
        assertEquals("2001", o.getString("RawFNPid"));
        assertEquals("hw", o.getString("FNChannel"));
        assertEquals("android", o.getString("DeviceType"));
    }

    @Test
    public void getAppVersionAnswersTheVersionName() {
        GameHarness.send("getAppVersion", "");
        assertEquals("1.0.0", GameHarness.await("getAppVersionBack", 2000));
    }

    @Test
    public void getBatteryRateAnswersThePercentOfTheStickyBatteryState() {
        GameHarness.send("GetBatteryRate", "");
        assertEquals("80.00", GameHarness.await("GetBatteryRateBack", 2000));
    }
}
