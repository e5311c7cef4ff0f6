package com.welvaren.plugin.assistant.sdk.assistant.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.FloatProperty;
import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.ListenerFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.RingProgress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Rules of the assistant's floating menu: where its config places it and how its panel is laid out. */
@RunWith(RobolectricTestRunner.class)
public class AssistantMenuRulesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        com.welvaren.plugin.assistant.Plugin.getInstance().init(activity, null);
        UiHelper.init(activity);
    }

    @Test
    public void aPositionInPixelsKeepsItsOwnY() throws Exception {
        FloatProperty p = FloatProperty.parse(new JSONObject().put("defaultX", "40px").put("defaultY", "300px"));
        assertEquals(40, p.defaultX);
        assertEquals(300, p.defaultY);
    }

    @Test
    public void theWelcomeStyleIsReadFromItsOwnKey() throws Exception {
        FloatProperty p = FloatProperty.parse(new JSONObject().put("defaultX", "40px").put("defaultY", "300px").put("welcomeStyle", "1"));
        assertEquals("1", p.welcomeStyle);
    }

    @Test
    public void theMenuOpensWhenAnItemHasNoIcon() {
        AppConfig config = new AppConfig();
        config.configs = new ArrayList<>();
        // no image is shipped for icon 9999; the hide item has one
        config.configs.add(Event.parse("{\"iconId\":9999,\"eventType\":\"SHOW_CLOSE\",\"eventData\":{}}"));
        config.configs.add(Event.parse("{\"iconId\":4001,\"eventType\":\"SHOW_CLOSE\",\"eventData\":{}}"));
        MenuView menu = new MenuView(activity, new WindowViewManager((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)));
        menu.bind(config, null);
        menu.setState(0);
        menu.setState(1);
        assertEquals(2, menu.getButtonCount());
    }

    @Test
    public void aPictureRingRedrawsItsProgressOnTheUiThread() throws Exception {
        final Thread[] drawnOn = new Thread[1];
        RingProgress ring = new RingProgress(activity) {
            @Override
            public void invalidate() {
                drawnOn[0] = Thread.currentThread();
                super.invalidate();
            }
        };
        activity.setContentView(ring, new FrameLayout.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        drawnOn[0] = null;
        ring.setProgress100(50);
        for (int i = 0; i < 100 && drawnOn[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Looper.getMainLooper().getThread(), drawnOn[0]);
    }

    @Test
    public void aPictureRingHasARedrawThreadOnlyWhileItIsShown() throws Exception {
        int before = ringThreads();
        RingProgress ring = new RingProgress(activity);
        activity.setContentView(ring, new FrameLayout.LayoutParams(200, 200));
        assertEquals(before + 1, ringThreads());
        activity.setContentView(new FrameLayout(activity));
        for (int i = 0; i < 100 && ringThreads() > before; i++) {
            Thread.sleep(20);
        }
        assertEquals(before, ringThreads());
        activity.setContentView(ring);
        assertEquals(before + 1, ringThreads());
    }

    private static int ringThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("RingProgress") && t.isAlive()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aFacebookShareWithoutALinkSaysThereIsNothingToShare() throws Exception {
        Event share = Event.parse("{\"iconId\":3001,\"eventType\":\"SHARE_LINK\",\"eventData\":{\"title\":\"game\",\"describe\":\"come and play\"}}");
        ListenerFactory.create(activity, share).onClick(null);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(0).performClick();
        assertEquals(LanguageManager.translate("暫無分享數據！"), ShadowToast.getTextOfLatestToast());
    }
}
