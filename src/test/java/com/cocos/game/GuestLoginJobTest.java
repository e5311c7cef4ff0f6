package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountRoutes;

/** The script's `login` on a first start, with the game's shipped settings: a guest account, shown on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginJobTest {
    @Test
    public void aFirstStartShowsTheNewGuestOnTheLoginScreenUntilThePlayerEntersTheGame() throws Exception {
        GameHarness.boot();
        GameHarness.send("login", "");
        LoginScreens.settle(1500);
        assertNotNull(LoginScreens.byText("切換帳號"));
        assertEquals(0, GameHarness.sentCount("SdkLoginBack"));
        LoginScreens.tap(LoginScreens.byText("進入遊戲"));
        String uid = new JSONObject(GameHarness.await("SdkLoginBack", 15_000)).getString("uid");
        assertTrue(AccountRoutes.account(uid + "@tmp").temp);
    }

    /** Boots the game as a new start and logs in with the script's `login`; returns the guest's uid. */
    static String loginAsGuest() throws Exception {
        GameHarness.boot();
        GameHarness.send("login", "");
        LoginScreens.settle(1500);
        LoginScreens.agreeIfAsked();
        // a first start shows the new guest account on the login screen; the player enters the game
        LoginScreens.enterGameIfAsked();
        String back = GameHarness.await("SdkLoginBack", 15_000);
        assertNotNull(back);
        String uid = new JSONObject(back).getString("uid");
        assertFalse(uid.isEmpty());
        return uid;
    }
}
