package com.cocos.game;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.PlayStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;
import java.util.Locale;

/** The pay jobs, each through its script event. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Test
    public void currencyCodeComesFromTheStore() throws Exception {
        PlayStoreStandIn.reset();
        GameHarness.boot();
        GameHarness.send("GetCurrencyCode", "{\"productId\":\"gold_60\"}");
        assertEquals(Currency.getInstance(Locale.getDefault()).getCurrencyCode(), GameHarness.await("SdkGetCurrencyCodeBack", 15_000));
    }
}
