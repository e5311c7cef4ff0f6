package com.cocos.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The script's `login`, then Google on the login screen: the platform logs in the Google account. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginJobTest {
    @Test
    public void googleLoginFromTheLoginScreenEndsInSdkLoginBack() throws Exception {
        FacebookLoginJobTest.assertThirdLogin("google", "/user/google/login_with_token", "GOOGLE");
    }
}
