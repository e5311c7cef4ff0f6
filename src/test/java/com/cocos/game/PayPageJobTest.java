package com.cocos.game;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The script's NativeToPay where the server offers pay channels and a coupon for the player's region:
 * the pay page lists those channels and shows the price after the coupon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class PayPageJobTest {
    @Test
    public void payPageShowsTheRegionsChannelsAndTheCouponsPrice() throws Exception {
        View page = PayJobsTest.openPayPage();
        assertNotNull(PayJobsTest.text(page, "PayPal"));
        assertNotNull(PayJobsTest.text(page, "Pix"));
        assertNotNull(PayJobsTest.text(page, "10% off"));
        // 10 USD, 10 % off
        assertNotNull(PayJobsTest.text(page, "USD9"));
    }
}
