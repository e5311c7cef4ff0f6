package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.menu.FloatMenuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.AssistantRoutes;
import standin.server.PlatformServer;

/** The assistant after a login: its floating menu after entering the game, and the customer-service chat (from the menu and from the script). */
@RunWith(RobolectricTestRunner.class)
public class AssistantJobsTest {
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"one\"}";
    private static final String WELCOME = "您好，有什么可以帮您？";

    @Before
    public void enterGame() throws Exception {
        // the device's storage is mounted: the chat keeps its history there, one store per test
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GuestLoginJobTest.loginAsGuest();
        GameHarness.send("logEnterGame", ROLE);
        PayJobsTest.waitFor(() -> FloatMenuManager.getInstance().isFloatShowing() && onTop("FloatingSprite"));
        AssistantRoutes.clearReceived();
    }

    private static boolean onTop(String window) {
        return GameHarness.topView().getClass().getName().contains(window);
    }

    private static <T extends View> List<T> views(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View v : LoginScreens.views(GameHarness.topView())) {
            if (type.isInstance(v)) {
                out.add(type.cast(v));
            }
        }
        return out;
    }

    /** The view that shows the assistant's text s, as written or in the player's language. */
    private static TextView text(String s) {
        for (TextView v : views(TextView.class)) {
            if (s.contentEquals(v.getText()) || LanguageManager.translate(s).contentEquals(v.getText())) {
                return v;
            }
        }
        return null;
    }

    /** Taps the floating button unless the menu is open. */
    private static void openMenu() {
        if (!onTop("FloatWindow")) {
            views(Button.class).get(0).performClick();
            PayJobsTest.waitFor(() -> onTop("FloatWindow"));
        }
    }

    /** Opens the menu and taps its index-th item (home, gift, forum, customer service, hide, activity). */
    private static void tapMenuItem(int index) {
        openMenu();
        views(ImageButton.class).get(index).performClick();
        LoginScreens.settle(500);
    }

    /** The menu's customer-service item opens the chat. */
    private static EditText openChat() {
        tapMenuItem(3);
        PayJobsTest.waitFor(() -> !views(EditText.class).isEmpty() && text(WELCOME) != null);
        return views(EditText.class).get(0);
    }

    private static void say(EditText input, String words) {
        input.setText(words);
        text("发送").performClick();
    }

    private static List<String> asked() {
        List<String> out = new ArrayList<>();
        for (AssistantRoutes.Frame f : AssistantRoutes.received()) {
            if (f.type == AssistantRoutes.ASK) {
                out.add(f.content);
            }
        }
        return out;
    }

    @Test
    public void theFloatingMenuShowsAfterEnteringTheGame() {
        assertTrue(onTop("FloatingSprite"));
        openMenu();
        for (String title : new String[] {"官網", "虛寶", "論壇", "客服", "隱藏"}) {
            assertNotNull(title, text(title));
        }
    }

    @Test
    public void eachMenuItemOpensItsPage() {
        tapMenuItem(0);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/plugin/page/home", home.getData().getPath());
        tapMenuItem(1);
        assertEquals("/plugin/page/gift", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
        tapMenuItem(2);
        assertTrue(shadowOf(WebCtrl.sWebView).getLastLoadedUrl().contains("/plugin/page/forum?"));
        GameHarness.topView().findViewById(5).performClick(); // the forum's close button
        GameHarness.idle();
        openChat();
        assertNotNull(text(WELCOME));
        text("回游戏").performClick();
        tapMenuItem(4);
        assertNotNull(text("確定隱藏小助手嗎！"));
    }

    @Test
    public void theActivityItemShowsItsPicturesInAGallery() {
        tapMenuItem(5);
        List<ViewPager> pagers = views(ViewPager.class);
        assertEquals(1, pagers.size());
        assertEquals(2, pagers.get(0).getAdapter().getCount());
        assertEquals(2, pagers.get(0).getChildCount());
        // the first picture is fetched from the stand-in's file host and shown on its page
        ImageView first = (ImageView) ((FrameLayout) pagers.get(0).getChildAt(0)).getChildAt(1);
        PayJobsTest.waitFor(() -> first.getVisibility() == View.VISIBLE && first.getDrawable() != null);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(1, PlatformServer.get().requests("/files/3000/poster1.jpg").size());
    }

    @Test
    public void aMessageReachesTheChatServerAndItsAnswerShows() {
        say(openChat(), "怎么充值？");
        PayJobsTest.waitFor(() -> text("已收到：怎么充值？") != null);
        assertNotNull(text("已收到：怎么充值？"));
        assertTrue(asked().toString(), asked().contains("怎么充值？"));
    }

    @Test
    public void openCustomerServicesOpensTheChat() {
        GameHarness.send("openCustomerServices", "{\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        PayJobsTest.waitFor(() -> text(WELCOME) != null);
        assertNotNull(text(WELCOME));
        say(views(EditText.class).get(0), "客服在吗？");
        PayJobsTest.waitFor(() -> text("已收到：客服在吗？") != null);
        assertTrue(asked().toString(), asked().contains("客服在吗？"));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        EditText input = openChat();
        AssistantRoutes.clearReceived();
        say(input, "   ");
        LoginScreens.settle(1000);
        assertEquals("[]", asked().toString());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void theHistoryIsThereWhenTheChatOpensAgain() {
        say(openChat(), "第二次来");
        PayJobsTest.waitFor(() -> text("已收到：第二次来") != null);
        text("回游戏").performClick();
        GameHarness.idle();
        assertTrue(views(EditText.class).isEmpty());
        openChat();
        assertNotNull(text("第二次来"));
        assertNotNull(text("已收到：第二次来"));
    }
}
