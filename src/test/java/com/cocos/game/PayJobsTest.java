package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.server.PayRoutes;

/** The pay jobs that need no login; the helpers the pay job tests share. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    static final long WAIT = 15_000;

    @Test
    public void currencyCodeComesFromTheStore() throws Exception {
        PlayStoreStandIn.reset();
        GameHarness.boot();
        GameHarness.send("GetCurrencyCode", "{\"productId\":\"gold_60\"}");
        assertEquals(Currency.getInstance(Locale.getDefault()).getCurrencyCode(), GameHarness.await("SdkGetCurrencyCodeBack", WAIT));
    }

    /** The script's NativeToPay for one product, as the game sends it. */
    static void nativeToPay(String uid, String productId) throws Exception {
        JSONObject a = new JSONObject().put("productId", productId).put("uid", uid).put("productName", "60 gold")
                .put("productDesc", "gold").put("price", "0.99").put("productCount", "60").put("rate", "60")
                .put("coinName", "gold").put("callbackInfo", "cb-" + productId).put("serverId", "s1")
                .put("roleName", "hero").put("roleId", "r1").put("level", "30");
        GameHarness.send("NativeToPay", a.toString());
    }

    /** Steps until the condition holds or the wait ends; returns the condition. */
    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            GameHarness.step();
        }
        return condition.getAsBoolean();
    }

    /** The first order of that product in that state at the stand-in server, waiting for it. */
    static PayRoutes.Order awaitOrder(String productId, String status) {
        PayRoutes.Order[] found = new PayRoutes.Order[1];
        waitFor(() -> {
            for (PayRoutes.Order o : PayRoutes.orders()) {
                if (productId.equals(o.productId) && status.equals(o.status)) {
                    found[0] = o;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The text view showing exactly this text under root, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps what shows this text on the top window, as the user does (the text or its clickable parent). */
    static void tap(String label) {
        assertNotNull("no '" + label + "' shown", waitForText(label));
        View v = text(GameHarness.topView(), label);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        GameHarness.idle();
    }

    /** Waits until the top window shows this text; returns its view or null. */
    static TextView waitForText(String label) {
        waitFor(() -> text(GameHarness.topView(), label) != null);
        return text(GameHarness.topView(), label);
    }
}
