// Stand-in for Google Play Billing (called members only): answers unpaid unless a test sets a purchase through PlayStoreStandIn.
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The store's side of the stand-in: the purchases a test arms, the purchases the user owns until they
 * are consumed, and the store's signing key. With nothing armed, every purchase ends unpaid.
 */
public final class PlayStoreStandIn {
    private static final Map<String, Long> armed = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<String> consumed = new ArrayList<>();
    private static KeyPair keys;
    private static int orderSeq;

    private PlayStoreStandIn() {
    }

    /** A test's own call: the next purchase of this product is paid, at this price in the device's currency. */
    public static synchronized void setPurchase(String productId, long priceMicros) {
        armed.put(productId, priceMicros);
    }

    /** The store's public key (X.509, Base64), as the developer console shows it. */
    public static synchronized String publicKey() {
        return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Purchase tokens consumed so far. */
    public static synchronized List<String> consumedTokens() {
        return new ArrayList<>(consumed);
    }

    /** Forgets armed, owned and consumed purchases. */
    public static synchronized void reset() {
        armed.clear();
        owned.clear();
        consumed.clear();
    }

    static synchronized Purchase buy(String packageName, String productId, String accountId, String profileId) {
        if (productId == null || !armed.containsKey(productId)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", 3300 + ++orderSeq,
                    (int) (System.nanoTime() % 10000), orderSeq * 7 % 10000, productId.hashCode() & 0xffff));
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            if (profileId != null) {
                json.put("obfuscatedProfileId", profileId);
            }
            json.put("quantity", 1);
            json.put("acknowledged", false);
            String text = json.toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys().getPrivate());
            signer.update(text.getBytes("UTF-8"));
            Purchase purchase = new Purchase(text, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
            owned.add(purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean consume(String token) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseToken().equals(token)) {
                owned.remove(i);
                consumed.add(token);
                return true;
            }
        }
        return false;
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    static synchronized long priceMicros(String productId) {
        Long micros = armed.get(productId);
        return micros == null ? 0L : micros;
    }

    /** The store charges in the currency of the device's country. */
    static String currency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException noCountry) {
            return "USD";
        }
    }

    static String format(long micros, String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol() + String.format(Locale.US, "%." + Math.max(0, currency.getDefaultFractionDigits()) + "f", micros / 1e6);
    }

    static SkuDetails skuDetails(String sku, String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            long micros = priceMicros(sku);
            json.put("price_amount_micros", micros);
            json.put("price_currency_code", currency());
            json.put("price", format(micros, currency()));
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(2048);
                keys = gen.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }
}
