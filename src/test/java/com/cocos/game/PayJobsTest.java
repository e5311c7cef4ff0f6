package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreStandIn;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.Currency;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.server.PayRoutes;

/** The pay jobs that need no login (GetCurrencyCode, noticePayFinish); the helpers the pay job tests share. */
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

    @Test
    public void noticePayFinishLogsThePurchase() throws Exception {
        GameHarness.boot();
        GameHarness.send("noticePayFinish", "{\"money\":\"4.99\",\"orderId\":\"880123\"}");
        assertTrue(waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerEvents")) {
                if (item.msg.startsWith("Purchase ") && item.msg.contains("af_order_id=880123") && item.msg.contains("af_revenue=4.99")) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** The script's NativeToPay for one product, as the game sends it. */
    static void nativeToPay(String uid, String productId) throws Exception {
        JSONObject a = new JSONObject().put("productId", productId).put("uid", uid).put("productName", "60 gold")
                .put("productDesc", "gold").put("price", "0.99").put("productCount", "60").put("rate", "60")
                .put("coinName", "gold").put("callbackInfo", "cb-" + productId).put("serverId", "s1")
                .put("roleName", "hero").put("roleId", "r1").put("level", "30");
        GameHarness.send("NativeToPay", a.toString());
    }

    /**
     * The game as built with its Google key, the Play store's key for this app (the stand-in's),
     * set as the game's activity is created.
     */
    static void gameWithTheStoresKey() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                FNConfigEN.googlePublicKey = PlayStoreStandIn.publicKey();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Whether a toast with this text was shown (plain or with its own view). */
    static boolean toastShown(String message) {
        return GameHarness.toasts().contains(message);
    }

    /** Steps until the condition holds or the wait ends; returns the condition. */
    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            GameHarness.step();
        }
        return met;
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

    /**
     * Logs in where the server offers PayPal and Pix, both taking coupons, and a 10 % coupon in the
     * player's region,
     * pays 10 USD for gold_60 and returns the pay page that opens.
     */
    static View openPayPage() throws Exception {
        PayRoutes.reset();
        PlayStoreStandIn.reset();
        String region = Locale.getDefault().getCountry();
        PayRoutes.setChannels(region, new JSONArray().put(channel(10201, "PayPal")).put(channel(10501, "Pix")));
        PayRoutes.setCoupons(region, new JSONArray().put(new JSONObject().put("coupon_code", "C10").put("coupon_name", "10% off")
                .put("discount_rate", "0.9").put("status", "unused").put("end_time", "4102444800")));
        PayRoutes.setPrice("gold_60", "10");
        gameWithTheStoresKey();
        String uid = GuestLoginJobTest.loginAsGuest();
        // the pay settings of the region come after the login
        waitFor(PayDataManager.getInstance()::isStrictMatch);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the login started
        }
        nativeToPay(uid, "gold_60");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        Robolectric.buildActivity(c, next[0]).setup();
        assertNotNull(waitForText("PayPal"));
        return GameHarness.topView();
    }

    private static JSONObject channel(int id, String name) throws Exception {
        return new JSONObject().put("pw_id", id).put("name", name).put("main_c_sort", 1).put("is_coupons_channel", true);
    }
}
