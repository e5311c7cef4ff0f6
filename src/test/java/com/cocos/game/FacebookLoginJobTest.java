package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountRoutes;
import standin.server.PlatformServer;

/** The script's `login`, then Facebook on the login screen: the platform logs in the Facebook account. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginJobTest {
    @Test
    public void facebookLoginFromTheLoginScreenEndsInSdkLoginBack() throws Exception {
        assertThirdLogin("facebook", "/user/fb/login_with_token", "FACEBOOK");
    }

    /** Logs in with the type's button on the login screen and its sign-in page; checks the account the script gets. */
    static void assertThirdLogin(String type, String route, String accountType) throws Exception {
        openLoginScreen();
        int before = PlatformServer.get().requests(route).size();
        LoginScreens.tap(thirdButton(type));
        LoginScreens.tap(LoginScreens.byText("Continue"));
        String back = GameHarness.await("SdkLoginBack", 15_000);
        assertNotNull(back);
        assertEquals(before + 1, PlatformServer.get().requests(route).size());
        JSONObject user = new JSONObject(back);
        AccountRoutes.Account account = AccountRoutes.account(user.getString("name"));
        assertEquals(accountType, account.type);
        assertEquals(account.suid, user.getString("uid"));
    }

    /** Boots the game, sends `login` and brings up the login screen with its agreement ticked. */
    static void openLoginScreen() {
        GameHarness.boot();
        GameHarness.send("login", "");
        LoginScreens.settle(1500);
        LoginScreens.agreeIfAsked();
        View switchAccount = LoginScreens.byText("切換帳號");
        if (switchAccount != null) {
            // a first start offers the new guest account first
            LoginScreens.tap(switchAccount);
        }
        LoginScreens.tickAgreement();
        // the SDK takes no tap within a second of the last
        LoginScreens.settle(1100);
    }

    /** The top screen's button of that third party (its tag is the type), null if not shown. */
    static View thirdButton(String type) {
        View top = null;
        for (View v : LoginScreens.views(GameHarness.topView())) {
            if (type.equals(v.getTag()) && v.isShown()) {
                // the welcome screen's bind buttons lie under the login screen's; the later one is on top
                top = v;
            }
        }
        return top;
    }
}
