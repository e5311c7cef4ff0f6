package com.cocos.game;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A voice function of the script's callFunByName reaches the SDK's sound tool. */
@RunWith(RobolectricTestRunner.class)
public class VoiceToolTest {

    @Test
    public void createRandomVoicePathTakesThePathTheSoundToolMade() {
        GameHarness.boot();
        String before = VoiceManager.instance.GetVoicePath();
        GameHarness.send("callFunByName", "{\"funcName\":\"createRandomVoicePath\",\"arg\":\"\"}");
        GameHarness.await("never", 300);
        String after = VoiceManager.instance.GetVoicePath();
        assertNotEquals(before, after);
        assertTrue(after, after != null && after.length() > 0);
    }
}
