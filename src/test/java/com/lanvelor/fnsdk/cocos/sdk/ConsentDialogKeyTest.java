package com.lanvelor.fnsdk.cocos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.cocos.game.GameHarness;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The ad-tracking consent key: the dialog asks, and the player's choice is the answer. */
@RunWith(RobolectricTestRunner.class)
public class ConsentDialogKeyTest {

    @Test
    public void consentDialogAnswersWithThePlayersChoice() throws Exception {
        GameHarness.boot();
        FNSDKCocos.init(new FNParam(), (code, msg, p) -> { });
        FNSDKCocos.invoke(new JSONObject().put("_api_", "hw_api_requestGoogleConsentModelDialog").toString());
        GameHarness.await("never", 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Agree", View.FIND_VIEWS_WITH_TEXT);
        View button = found.get(0);
        while (!button.isClickable()) {
            button = (View) button.getParent();
        }
        button.performClick();
        GameHarness.await("never", 300);
        String last = null;
        for (String s : CocosJavascriptJavaBridge.evaluated()) {
            if (s.contains("\"_api_\":\"hw_api_requestGoogleConsentModelDialog\"")) {
                last = s;
            }
        }
        assertEquals("同意", new JSONObject(last.substring("onCallbackFNSDK(".length(), last.length() - 1)).getString("msg"));
        assertFalse(dialog.isShowing());
    }
}
