package com.lanvelor.fnsdk.tool.ad_max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cocos.game.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * callFunByName's ad functions: a rewarded ad is loaded, shown from the ad SDK, closed, and the
 * reward comes back to the script.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdJobTest {

    private static String call(String func, String unit) throws Exception {
        return new JSONObject().put("funcName", func)
                .put("arg", new JSONObject().put("AdUnitID", unit).toString()).toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void rewardedAdIsShownAndRewards() throws Exception {
        GameHarness.boot();
        // not loaded yet: the ad tool says so and starts loading
        GameHarness.send("callFunByName", call("hasLoadedVideo", "unit-7"));
        assertEquals(1, new JSONObject(GameHarness.await("hasLoadedVideoBack", 3000)).getInt("code"));
        GameHarness.send("callFunByName", call("hasLoadedVideo", "unit-7"));
        assertEquals(0, new JSONObject(GameHarness.await("hasLoadedVideoBack", 3000)).getInt("code"));

        GameHarness.send("callFunByName", call("showVideoAD", "unit-7"));
        View ad = GameHarness.topView();
        assertNotNull(find(ad, "unit-7"));
        Button close = (Button) find(ad, "Close");
        close.performClick();
        GameHarness.idle();

        JSONObject reward = new JSONObject(GameHarness.await("showVideoADBack", 3000));
        assertEquals(0, reward.getInt("code"));
        assertEquals("get", reward.getString("msg"));
        assertTrue(reward.has("rewardName"));
        assertEquals("0", reward.getString("rewardAmount"));
        // the ad is used up; a new one is loading for the next show
        assertTrue(GameHarness.topView() != ad);
    }
}
