package com.cocos.game;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

import java.util.ArrayList;
import java.util.List;

/** The player's hand on the login screens: finds views on the top window and taps them. */
final class LoginScreens {
    private LoginScreens() {
    }

    /** Taps like a user (the SDK drops clicks within a second of the last), on the view or the ancestor that takes clicks. */
    static void tap(View v) {
        assertNotNull("not on the screen; it shows " + texts(), v);
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : v).performClick();
        settle(1100);
    }

    /** Lets ms pass, on the device's clock (which the SDK's double-click guard reads) and for other threads. */
    static void settle(long ms) {
        long end = android.os.SystemClock.elapsedRealtime() + ms;
        while (android.os.SystemClock.elapsedRealtime() < end) {
            GameHarness.step();
            runAnimations();
        }
    }

    /**
     * Runs the view animations of the top window as each drawn frame does (the login pages slide
     * by view animations, whose end shows the next page); nothing draws the dialog here.
     */
    private static void runAnimations() {
        long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        for (View v : views(GameHarness.topView())) {
            android.view.animation.Animation a = v.getAnimation();
            if (a != null && !a.hasEnded()) {
                if (!a.isInitialized()) {
                    View parent = v.getParent() instanceof View ? (View) v.getParent() : v;
                    a.initialize(v.getWidth(), v.getHeight(), parent.getWidth(), parent.getHeight());
                }
                a.getTransformation(now, new android.view.animation.Transformation());
            }
        }
    }

    /** Scrolls each list on the top window to its last row, which the small screen leaves unlaid. */
    static void showLastRows() {
        for (View v : views(GameHarness.topView())) {
            if (v instanceof android.widget.ListView && v.isShown()) {
                android.widget.ListView list = (android.widget.ListView) v;
                list.setSelection(list.getCount() - 1);
            }
        }
        settle(200);
    }

    /**
     * The shown view whose text is the SDK's text for that key (or the key itself), null if none;
     * the last one, as a new login page is laid over the one it slides away.
     */
    static View byText(String key) {
        String text = BaseLanguageUtils.getValue(key);
        View found = null;
        for (View v : views(GameHarness.topView())) {
            if (v instanceof TextView && v.isShown()) {
                String shown = String.valueOf(((TextView) v).getText()).trim();
                if (shown.equals(text) || shown.equals(key)) {
                    found = v;
                }
            }
        }
        return found;
    }

    /** The index-th shown view of that type on the top window, null if none. */
    static <T extends View> T find(Class<T> type, int index) {
        int n = 0;
        for (View v : views(GameHarness.topView())) {
            if (type.isInstance(v) && v.isShown() && n++ == index) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** Agrees to the user agreement when it is asked for; true if it was. */
    static boolean agreeIfAsked() {
        View agree = byText("我同意");
        if (agree == null) {
            return false;
        }
        tap(agree);
        return true;
    }

    /** Ticks the agreement's box on the shown login page. */
    static void tickAgreement() {
        for (View v : views(GameHarness.topView())) {
            if (v instanceof android.widget.CheckBox && v.isShown()) {
                ((android.widget.CheckBox) v).setChecked(true);
            }
        }
    }

    /** Taps "進入遊戲" when the login screen waits for it (after the login request has been answered); true if it did. */
    static boolean enterGameIfAsked() {
        long end = System.currentTimeMillis() + 5000;
        View enter = byText("進入遊戲");
        while (enter == null && GameHarness.sentCount("SdkLoginBack") == 0 && System.currentTimeMillis() < end) {
            GameHarness.step();
            enter = byText("進入遊戲");
        }
        if (enter == null) {
            return false;
        }
        tap(enter);
        return true;
    }

    /** The texts shown on the top window, for failure messages. */
    static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View v : views(GameHarness.topView())) {
            if (v instanceof TextView && v.isShown()) {
                out.add(String.valueOf(((TextView) v).getText()));
            }
        }
        return out;
    }

    static void type(String name, String password) {
        find(com.welvaren.base.plugin.base.utils.ui.component.MultiEditText.class, 0).setText(name);
        if (password != null) {
            find(com.welvaren.base.plugin.base.utils.ui.component.MultiEditText.class, 1).setText(password);
        }
    }

    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    out.add(g.getChildAt(c));
                }
            }
        }
        return out;
    }
}
