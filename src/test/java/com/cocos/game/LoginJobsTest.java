package com.cocos.game;

import static com.cocos.game.LoginScreens.agreeIfAsked;
import static com.cocos.game.LoginScreens.byText;
import static com.cocos.game.LoginScreens.find;
import static com.cocos.game.LoginScreens.settle;
import static com.cocos.game.LoginScreens.showLastRows;
import static com.cocos.game.LoginScreens.tap;
import static com.cocos.game.LoginScreens.texts;
import static com.cocos.game.LoginScreens.tickAgreement;
import static com.cocos.game.GameHarness.toasts;
import static com.cocos.game.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.AccountRoutes;
import standin.server.InitRoutes;
import standin.server.PlatformServer;

/** The login and account jobs, each from its script event through the login screens to its result. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final long WAIT = 15_000;
    private static final String LOGIN = "/user/entry/login";

    @After
    public void serverSettingsAsShipped() {
        InitRoutes.reset();
    }

    @Test
    public void registerOnTheLoginScreenLogsTheNewAccountIn() throws Exception {
        String name = "reg" + System.nanoTime() + "@mail.test";
        openMailLogin();
        tap(byText("註冊新帳號"));
        type(name, "secret123");
        tap(byText("註冊"));
        JSONObject back = new JSONObject(GameHarness.await("SdkLoginBack", WAIT));
        assertEquals(AccountRoutes.account(name).suid, back.getString("uid"));
        assertEquals("secret123", AccountRoutes.account(name).password);
    }

    @Test
    public void passwordLoginGivesTheScriptTheAccountsUid() throws Exception {
        AccountRoutes.Account a = AccountRoutes.signedUp("user" + System.nanoTime() + "@mail.test", "secret123");
        openMailLogin();
        type(a.username, "secret123");
        tap(byText("進入遊戲"));
        JSONObject back = new JSONObject(GameHarness.await("SdkLoginBack", WAIT));
        assertEquals(a.suid, back.getString("uid"));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndTellsTheScriptNothing() throws Exception {
        AccountRoutes.Account a = AccountRoutes.signedUp("user" + System.nanoTime() + "@mail.test", "secret123");
        openMailLogin();
        type(a.username, "wrongpass1");
        tap(byText("進入遊戲"));
        settle(1000);
        assertTrue(texts() + " " + toasts(), texts().contains("帳號或密碼錯誤") || toasts().contains("帳號或密碼錯誤"));
        assertNull(GameHarness.await("SdkLoginBack", 500));
    }

    @Test
    public void anEmptyFieldIsRefusedOnTheScreen() throws Exception {
        openMailLogin();
        type("", "secret123");
        int sent = PlatformServer.get().requests(LOGIN).size();
        tap(byText("進入遊戲"));
        assertTrue(toasts().toString(), toasts().contains(BaseLanguageUtils.getValue("請輸入用戶名或郵箱")));
        assertEquals(sent, PlatformServer.get().requests(LOGIN).size());
    }

    @Test
    public void autoLoginOnTheNextStartWelcomesTheSameUserBack() throws Exception {
        String uid = GuestLoginJobTest.loginAsGuest();
        int autos = PlatformServer.get().requests("/service/user/auto_login").size();
        GameHarness.boot();
        GameHarness.send("login", "");
        JSONObject back = new JSONObject(GameHarness.await("SdkLoginBack", WAIT));
        assertEquals(uid, back.getString("uid"));
        assertEquals(autos + 1, PlatformServer.get().requests("/service/user/auto_login").size());
        assertTrue(toasts().toString(), toasts().stream().anyMatch(t -> t.contains(BaseLanguageUtils.getValue("歡迎回來"))));
    }

    @Test
    public void switchUserLogsInTheOtherAccountAndTellsTheScript() throws Exception {
        AccountRoutes.Account a = AccountRoutes.signedUp("user" + System.nanoTime() + "@mail.test", "secret123");
        GuestLoginJobTest.loginAsGuest();
        GameHarness.send("switchUser", "");
        settle(1500);
        agreeIfAsked();
        tap(byText("切換帳號"));
        tap(byText("郵件"));
        tickAgreement();
        type(a.username, "secret123");
        tap(byText("進入遊戲"));
        JSONObject back = new JSONObject(GameHarness.await("SdkLogoutBack", WAIT));
        assertEquals(a.suid, back.getString("uid"));
    }

    @Test
    public void bindTempAccountTurnsTheGuestIntoTheRegisteredAccount() throws Exception {
        String uid = GuestLoginJobTest.loginAsGuest();
        String name = "bind" + System.nanoTime() + "@mail.test";
        GameHarness.send("bindTempAccount", "");
        settle(500);
        showLastRows();
        tap(byText("透過 Email 繼續"));
        tickAgreement();
        type(name, "secret123");
        tap(byText("註冊並綁定"));
        assertNotNull(GameHarness.await("BindAccountBack", WAIT));
        AccountRoutes.Account a = AccountRoutes.account(name);
        assertEquals(uid, a.suid);
        assertEquals("TMP2REGISTER", a.type);
    }

    @Test
    public void forgetPasswordSendsTheResetMailToTheAccount() throws Exception {
        AccountRoutes.Account a = AccountRoutes.signedUp("user" + System.nanoTime() + "@mail.test", "secret123");
        openMailLogin();
        tap(byText("忘記密碼?"));
        type(a.username, null);
        tap(byText("確認"));
        settle(1000);
        assertNotNull(AccountRoutes.mailTo(a.username));
        assertTrue(toasts().toString(), toasts().stream().anyMatch(t -> t.contains(a.username)));
    }

    @Test
    public void theMailboxOpensForAnAccountNameWithoutAtSign() throws Exception {
        AccountRoutes.Account a = AccountRoutes.signedUp("user" + System.nanoTime(), "secret123");
        openMailLogin();
        tap(byText("忘記密碼?"));
        type(a.username, null);
        tap(byText("確認"));
        settle(1000);
        tap(byText("登錄"));
        settle(1000);
        assertNotNull(texts().toString(), byText("信箱登錄"));
    }

    @Test
    public void refusingTheAgreementEndsTheLoginWithoutAnAccount() throws Exception {
        InitRoutes.setGameConfig("open_privacy_guide", "yes");
        GameHarness.boot();
        int guests = PlatformServer.get().requests("/user/entry/direct_login").size();
        GameHarness.send("login", "");
        settle(500);
        tap(byText("不同意"));
        tap(byText("退出遊戲"));
        JSONObject back = new JSONObject(GameHarness.await("SdkLoginBack", WAIT));
        assertEquals("", back.getString("uid"));
        assertEquals("1", back.getString("errorMsg"));
        assertEquals(guests, PlatformServer.get().requests("/user/entry/direct_login").size());
    }

    @Test
    public void whereTheServerAsksForTheAgreementItComesBeforeTheLoginScreen() throws Exception {
        InitRoutes.setGameConfig("open_privacy_guide", "yes");
        GameHarness.boot();
        GameHarness.send("login", "");
        settle(500);
        assertNull(byText("切換帳號"));
        assertTrue(agreeIfAsked());
        settle(1000);
        assertNotNull(byText("切換帳號"));
        assertEquals(0, GameHarness.sentCount("SdkLoginBack"));
    }

    @Test
    public void deleteAccountAsksForThePasswordAndTellsTheScriptToExit() throws Exception {
        AccountRoutes.Account a = loggedInByMail();
        GameHarness.send("deleteAccount", "");
        settle(1000);
        // the agreement to delete can be confirmed only after its countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        tap(find(CheckBox.class, 0));
        tap(byText("下一步"));
        tap(find(CheckBox.class, 0));
        tap(byText("確認"));
        type("secret123", null);
        tap(byText("確認"));
        settle(1000);
        tap(byText("確認"));
        assertEquals("exitGame", GameHarness.await("deleteAccountBack", WAIT));
        assertTrue(a.cancelPending);
    }

    @Test
    public void cancellingTheLoginOfAnAccountPendingDeletionShowsTheLoginScreen() throws Exception {
        AccountRoutes.Account a = loggedInByMail();
        a.cancelPending = true;
        GameHarness.boot();
        GameHarness.send("login", "");
        settle(1500);
        tap(byText("取消登入"));
        settle(1000);
        assertNotNull(texts().toString(), byText("郵件"));
    }

    /** A signed-up mail account, logged in from the mail page. */
    private static AccountRoutes.Account loggedInByMail() {
        AccountRoutes.Account a = AccountRoutes.signedUp("user" + System.nanoTime() + "@mail.test", "secret123");
        openMailLogin();
        type(a.username, "secret123");
        tap(byText("進入遊戲"));
        assertNotNull(GameHarness.await("SdkLoginBack", WAIT));
        return a;
    }

    /** A first start: the new guest on the login screen, then "switch account" and the mail page. */
    private static void openMailLogin() {
        GameHarness.boot();
        GameHarness.send("login", "");
        settle(1500);
        tap(byText("切換帳號"));
        tap(byText("郵件"));
        tickAgreement();
    }
}
