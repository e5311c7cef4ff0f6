package com.welvaren.third.google.core.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.welvaren.third.google.core.pay.core.codec.PayCodec;
import com.welvaren.third.google.core.pay.core.db.GooglePaymentDatabase;
import com.welvaren.third.google.core.pay.core.order.GoogleProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store of Play orders that a later purchase is matched against, one row per product. */
@RunWith(RobolectricTestRunner.class)
public class GoogleOrderStoreTest {

    @Test
    public void anOrderIsKeptPerProductUntilDeleted() {
        Context ctx = RuntimeEnvironment.getApplication();
        GooglePaymentDatabase db = GooglePaymentDatabase.getInstance(ctx);
        String key = PayCodec.randomString(10);
        db.saveOrder(new GoogleProduct("gold_60", "s1", "u1", "r1", "9", "tok", "dev", "cb-old", "1700000000", PayCodec.encode(key), "sig-old"));
        db.saveOrder(new GoogleProduct("gold_60", "s2", "u2", "r2", "10", "tok2", "dev2", "cb-new", "1700000100", PayCodec.encode(key), "sig-new"));
        db.saveOrder(new GoogleProduct("gold_300", "s9", "u9", "r9", "1", "t9", "d9", "cb-9", "1", "k9", "sig-9"));

        GoogleProduct read = db.queryOrder("gold_60");
        assertEquals("s2", read.getServerId());
        assertEquals("u2", read.getUserId());
        assertEquals("r2", read.getRoleId());
        assertEquals("10", read.getRoleLevel());
        assertEquals("tok2", read.getToken());
        assertEquals("dev2", read.getDid());
        assertEquals("cb-new", read.getCallback());
        assertEquals("1700000100", read.getPurchaseTime());
        assertEquals("sig-new", read.getSignature());
        assertEquals(key, PayCodec.decode(read.getPurchaseKey()));

        db.deleteOrder("gold_60");
        assertNull(db.queryOrder("gold_60"));
        assertEquals("s9", db.queryOrder("gold_300").getServerId());
    }
}
