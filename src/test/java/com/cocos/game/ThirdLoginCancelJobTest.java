package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PlatformServer;

/** A third-party sign-in the player cancels: no login, and the login screen stays up. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginCancelJobTest {
    @Test
    public void cancelledFacebookLoginLeavesTheLoginScreenUp() throws Exception {
        FacebookLoginJobTest.openLoginScreen();
        int before = PlatformServer.get().requests("/user/fb/login_with_token").size();
        LoginScreens.tap(FacebookLoginJobTest.thirdButton("facebook"));
        LoginScreens.tap(LoginScreens.byText("Cancel"));
        assertNull(GameHarness.await("SdkLoginBack", 1000));
        assertEquals(before, PlatformServer.get().requests("/user/fb/login_with_token").size());
        assertNotNull(FacebookLoginJobTest.thirdButton("facebook"));
    }
}
