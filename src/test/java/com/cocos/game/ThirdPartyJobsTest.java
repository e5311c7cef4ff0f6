package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.PlatformServer;

/** Third-party share and like jobs, each from its script event or special API. */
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

    @Test
    public void fbShowShareDialogPostsThePictureAndAnswersOne() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebookApp);

        GameHarness.send("fbShowShareDialog", new JSONObject().put("imagePath", image.getPath()).toString());
        signInToFacebookIfAsked();
        assertNotNull(shown("Photos: 1"));
        LoginScreens.tap(shown("Post"));
        assertEquals("1", GameHarness.await("fbShowShareDialogBack", WAIT));
    }

    @Test
    public void likeDialogsLikeOpensTheGamesFacebookPage() throws Exception {
        FNSDK.invoke("hw_api_fbShowLikeDialog", role("r-like"), null);
        LoginScreens.tap(shown("FB Like"));
        Intent opened = shadowOf(GameHarness.controller.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("fb://page/fngame", opened.getDataString());
    }

    @Test
    public void shareDialogRewardsOnlyTheFirstShareOfTheDay() throws Exception {
        String report = "/api/util/update_social_status";
        int before = PlatformServer.get().requests(report).size();
        FNParam first = shareFromDialog("r-share");
        assertEquals("fb_shared", first.get("type_shared"));
        assertNull(first.get("msg"));
        assertEquals(before + 1, PlatformServer.get().requests(report).size());

        FNParam again = shareFromDialog("r-share");
        assertEquals("fb_shared", again.get("type_shared"));
        assertEquals("1", again.get("msg"));
        assertEquals(before + 1, PlatformServer.get().requests(report).size());
    }

    /** Opens the like and share dialog on its share tab, shares the game's link, and returns the answer. */
    private static FNParam shareFromDialog(String roleId) {
        FNParam[] back = new FNParam[1];
        FNSDK.invoke("hw_api_fbShowShareDialog", role(roleId), (code, msg, p) -> back[0] = p);
        LoginScreens.tap(shown("FB Share"));
        signInToFacebookIfAsked();
        assertNotNull(shown("Link: https://www.fngame.example/"));
        LoginScreens.tap(shown("Post"));
        for (int i = 0; i < 250 && back[0] == null; i++) {
            GameHarness.step();
        }
        assertNotNull(back[0]);
        return back[0];
    }

    private static FNParam role(String roleId) {
        FNParam p = new FNParam();
        p.put("hw_param_fb_roleId", roleId);
        p.put("hw_param_fb_serverId", "s1");
        return p;
    }

    /** Facebook's sign-in page comes first when no Facebook account is signed in yet. */
    private static void signInToFacebookIfAsked() {
        View cont = shown("Continue");
        if (cont != null) {
            LoginScreens.tap(cont);
        }
    }

    /** The view showing that text on the top window, waited for a little. */
    private static View shown(String text) {
        View v = LoginScreens.byText(text);
        for (int i = 0; i < 100 && v == null; i++) {
            GameHarness.step();
            v = LoginScreens.byText(text);
        }
        return v;
    }
}
