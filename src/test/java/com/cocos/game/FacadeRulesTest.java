package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.PlatformServer;

/** The rules under the facade's jobs: the rating threshold, the translation cache and its errors. */
@RunWith(RobolectricTestRunner.class)
public class FacadeRulesTest {

    @Before
    public void boot() {
        GameHarness.boot();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void aLowRatingOrClosingTheRatingDialogOpensNoStorePage() {
        RatingBar bar = FacadeEventsTest.showRatingDialog();
        bar.setRating(3);
        FacadeEventsTest.find(bar.getRootView(), Button.class).performClick();
        GameHarness.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        View dialog = FacadeEventsTest.showRatingDialog().getRootView();
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        GameHarness.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTextTranslatedOnceIsAnsweredFromTheCache() throws Exception {
        PlatformServer.get().clearRequests();
        GameHarness.send("translate", "{\"key\":\"a\",\"content\":\"good day\",\"target\":\"de\"}");
        assertNotNull(GameHarness.await("SdkTranslateBack", 5000));
        GameHarness.send("translate", "{\"key\":\"b\",\"content\":\"good day\",\"target\":\"de\"}");
        String second = GameHarness.await("SdkTranslateBack", 5000);
        assertNotNull(second);
        assertEquals("[de] good day", new JSONObject(second).getString("result"));
        assertEquals(1, PlatformServer.get().requests("/translates/translate/msTranslate").size());
    }

    @Test
    public void anEmptyTextIsNotSentAndNotAnswered() {
        PlatformServer.get().clearRequests();
        GameHarness.send("translate", "{\"key\":\"e\",\"content\":\"\",\"target\":\"de\"}");
        assertNull(GameHarness.await("SdkTranslateBack", 1500));
        assertEquals(0, PlatformServer.get().requests("/translates/").size());
    }
}
