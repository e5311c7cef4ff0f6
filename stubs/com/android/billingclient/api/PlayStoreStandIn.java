// Stand-in for Google Play Billing (called members only): answers unpaid unless a test sets a purchase through PlayStoreStandIn.
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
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
    /** The store's signing key for this app (X.509 and PKCS#8, Base64): the public half is the game's Google key. */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApJjODb44QbRToMpSmSybnsqftBsUUM7o"
            + "0qNEHoPdC/nQNCCmxN1PbSqMfKgu6CKVunbKeZqqAMOqIBYfuDA5yn8Jgc2YbceATC+KAR07COFi"
            + "oIqTFbb/AAaeKe+f5hs9jSEgIoW5/yXpT+emMctGkF4qei9y53P6pgUzTs3+FlulfNGkdol1t/Ob"
            + "AP2qTIlRa0aiVHSqvM8N+FmNL95mcpzYBkoE6iZsJDGam0JxPxE8+Qyzp1FSz91mtqliyR5lZRpX"
            + "xZA/tdAx+mFOUuUBoIEeXx5R7ZaCRNA3+rQXANlpgJfrN7mmfBAJxt+oCYCbKGxdXweTPMq0HR6g"
            + "tXDzqQIDAQAB";
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCkmM4NvjhBtFOgylKZLJueyp+0"
            + "GxRQzujSo0Qeg90L+dA0IKbE3U9tKox8qC7oIpW6dsp5mqoAw6ogFh+4MDnKfwmBzZhtx4BML4oB"
            + "HTsI4WKgipMVtv8ABp4p75/mGz2NISAihbn/JelP56Yxy0aQXip6L3Lnc/qmBTNOzf4WW6V80aR2"
            + "iXW385sA/apMiVFrRqJUdKq8zw34WY0v3mZynNgGSgTqJmwkMZqbQnE/ETz5DLOnUVLP3Wa2qWLJ"
            + "HmVlGlfFkD+10DH6YU5S5QGggR5fHlHtloJE0Df6tBcA2WmAl+s3uaZ8EAnG36gJgJsobF1fB5M8"
            + "yrQdHqC1cPOpAgMBAAECggEABfW2eE7r8I0b/hV1WjCATgaeM8JLQQXM7luVCtnRdi6MeGa6QySU"
            + "TKqevaDFWghujXrhp/eOskpjbZf/fAbbANcKvBV6sHbp0VhjUdkCGzc2AAQkgUPIBfM3ZONVUdqo"
            + "puSNKlLXQkLYKNmFbgYjPvT56sSvD2xmpf5INlFFIwANjZ1ryrt8Zu1UoN258CPv563+OUVbAKPq"
            + "SmJo35qOoPTZPL9dNCapIkfiac8j6Xq3diVM4nW0aMvCCKfuax/w305JK5SRUueoWdgtwR3GMYXj"
            + "oxaDJo42j1ttO0tueFbCcN48b3gag3w2sAfogeL2ASXnHf5AO7DXiyjNtriypQKBgQDmlrzRkflv"
            + "Gjy/qeqsd7SLNiEUPnawk8X5EA8E4y98Olro2/emD5SOSbYg0IMfzNsn1JdKC7iuC2sXxCPWjm7s"
            + "iEoIM+B51Ha++g5cKAhTxSm4C7A2MbAPAJKujS08bK20vkY+SEgdFFNnJwqA0O0jL+xlT9sBQt4I"
            + "jKGapAdVHwKBgQC2vFWdsPdAuBDgf0Z4uLAXDSJUO8us6x79JDJygZsl0nmUX6hbPPilVJnSt+qb"
            + "tXX0QPb5OO4ZVPzz9adqBm6+htDoIFUp8TW2lotNgp6dUa1c8VnNFPhYjwC8l9oprgmIIwPA0S3K"
            + "LYLK8fkgjfd8Ri8HtpCNBSLNAdVIktMWNwKBgAZ2oTJKojBADwXcUGynKlNgoAq+OXt3mOwDTDh5"
            + "2cHkrNmsGMP52dMnM8i1r4c7qcTzC46Sx4lxXn4bDFoeQfO1WkXill8z2mQ+BBsHMDyQ4Tt8cGME"
            + "f4fcH0BvSp5P+YqAbt2eDw9pm3DfwkacFJmQ5VJtq5jcc/bPYlRAVshHAoGBAI+jbP0eTMx/oyyE"
            + "fyWHr0r/VPu3YPtUejBrkof1nrnVPyJFKvZE8AIthRhg3zZ0JfrQUhJHEMmyx38Qmv85fTWgjXfZ"
            + "angklZ8nqOpNgVaSDF7hjEAreqdKCT81chSPLAjp1Rpskry4l3XlTHmtflseY/uBIxDmd5uEFF4O"
            + "o4RzAoGBAMl6Hqt57EmNuvceEi7XbF5QVKLLQYW5Lrp6MkS/AXyzipkyorz36Q/Uro3l6bFDWlub"
            + "zLKbRnpa9HULozC58DVGN/nYJFIBBsZvKUpFFlP2Z8A2yfHvdBuNc5QNbT8nN7k1b4l0i16YgMAp"
            + "EEwnWJSiyPr+qM4b8gx2Ulczgy5i";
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
                KeyFactory rsa = KeyFactory.getInstance("RSA");
                keys = new KeyPair(rsa.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT))),
                        rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }
}
