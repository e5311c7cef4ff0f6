package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStoreStandIn;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PayRoutes;

/**
 * The script's NativeToPay on the Play path with nothing paid at the store: the order is made at the
 * server and the purchase ends unpaid, shown to the user as cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayPayJobTest {
    @Test
    public void anUnpaidPlayPurchaseMakesItsOrderAndEndsCancelled() throws Exception {
        PayRoutes.reset();
        PlayStoreStandIn.reset();
        PayJobsTest.gameWithTheStoresKey();
        String uid = GuestLoginJobTest.loginAsGuest();
        PayJobsTest.nativeToPay(uid, "gold_60");
        PayRoutes.Order order = PayJobsTest.awaitOrder("gold_60", "0");
        assertNotNull(order);
        assertEquals("google", order.channel);
        assertEquals(uid, order.uid);
        String cancelled = BaseLanguageUtils.getValue("支付取消");
        assertTrue(PayJobsTest.waitFor(() -> PayJobsTest.toastShown(cancelled)));
        assertTrue(PlayStoreStandIn.consumedTokens().isEmpty());
    }
}
