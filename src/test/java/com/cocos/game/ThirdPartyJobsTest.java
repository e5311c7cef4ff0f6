package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Third-party share jobs, each from its script event. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobsTest {
    private static final long WAIT = 15_000;

    @Before
    public void start() {
        GameHarness.boot();
    }

    @Test
    public void fbShowLikeDialogOpensThePageAndAnswersOne() throws Exception {
        String page = "https://www.facebook.com/thegame";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);

        GameHarness.send("fbShowLikeDialog", new JSONObject().put("url", page).toString());
        assertEquals("1", GameHarness.await("fbShowLikeDialogBack", WAIT));
        Intent opened = shadowOf(GameHarness.controller.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(page, opened.getDataString());
    }
}
