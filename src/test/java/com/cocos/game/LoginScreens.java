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
        assertNotNull(v);
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : v).performClick();
        settle(1100);
    }

    static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            GameHarness.step();
        }
    }

    /** The shown view whose text is the SDK's text for that key (or the key itself), null if none. */
    static View byText(String key) {
        String text = BaseLanguageUtils.getValue(key);
        for (View v : views(GameHarness.topView())) {
            if (v instanceof TextView && v.isShown()) {
                String shown = String.valueOf(((TextView) v).getText()).trim();
                if (shown.equals(text) || shown.equals(key)) {
                    return v;
                }
            }
        }
        return null;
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
