package com.welvaren.third.google.core.pay.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.welvaren.net.common.codec.SignatureVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The check that a Play purchase carries the store's signature. */
@RunWith(RobolectricTestRunner.class)
public class GoogleOrderTest {

    @Test
    public void purchaseSignatureMustMatchTheStoreKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair store = gen.generateKeyPair();
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gold_60\",\"purchaseToken\":\"t1\"}";
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(store.getPrivate());
        s.update(json.getBytes("UTF-8"));
        String sig = Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(store.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.verifySignature(json, sig, publicKey));
        assertFalse(SignatureVerifier.verifySignature(json.replace("gold_60", "gold_600"), sig, publicKey));
        assertFalse(SignatureVerifier.verifySignature(json, sig, Base64.encodeToString(gen.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP)));
    }
}
