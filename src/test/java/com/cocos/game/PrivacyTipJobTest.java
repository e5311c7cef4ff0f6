package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.permission.privacyui.LittleUserPrivacyTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.InitRoutes;

/** The privacy tip that the init config asks for: init waits for the player and answers once the player agrees. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTipJobTest {
    @Test
    public void initWaitsUntilThePlayerAgreesToThePrivacyTip() {
        InitRoutes.setGameConfig("privacy_tip", "yes");
        GameHarness.boot();
        assertFalse(AppActivity.isSDKInited);
        View tip = GameHarness.topView();
        assertEquals("Privacy", ((TextView) tip.findViewById(LittleUserPrivacyTipDialog.ID_TV_TOP)).getText().toString());

        ((ViewGroup) tip.findViewById(LittleUserPrivacyTipDialog.ID_LY_BOTTOM)).getChildAt(1).performClick();
        for (int i = 0; i < 100 && !AppActivity.isSDKInited; i++) {
            GameHarness.await("never", 50);
        }
        assertTrue(AppActivity.isSDKInited);
    }
}
