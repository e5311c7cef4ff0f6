package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PayRoutes;

/**
 * The script's NativeToPay on the Play path with the purchase paid at the store: the server takes the
 * signed purchase for the order, and the purchase is consumed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayPurchaseJobTest {
    @Test
    public void aPaidPurchaseIsVerifiedNoticedAndConsumed() throws Exception {
        PayRoutes.reset();
        PlayStoreStandIn.reset();
        PlayStoreStandIn.setPurchase("gold_60", 990_000);
        PayJobsTest.gameWithTheStoresKey();
        String uid = GuestLoginJobTest.loginAsGuest();
        PayJobsTest.nativeToPay(uid, "gold_60");
        PayRoutes.Order order = PayJobsTest.awaitOrder("gold_60", "1");
        assertNotNull(order);
        assertEquals(uid, order.uid);
        assertTrue(PayJobsTest.waitFor(() -> PlayStoreStandIn.consumedTokens().contains(order.purchaseToken)));
    }
}
