/*
 * Checks an RSA signature with SHA-1 over the UTF-8 bytes of a string. The public key arrives as
 * Base64 of an X.509 encoding and the signature as Base64. Any exception during decoding or
 * verification is printed, reported through CrashReporter and turned into false, so callers see a
 * failed check rather than an error.
 */
package com.welvaren.net.common.codec;

import com.welvaren.net.CrashReporter;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {

    public static boolean verifySignature(String data, String signature, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base642.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature sign = Signature.getInstance("SHA1WithRSA");
            sign.initVerify(pubKey);
            sign.update(data.getBytes("utf-8"));
            byte[] decodeSign = Base642.decode(signature);
            // A signature that simply does not match returns false without an exception.
            return sign.verify(decodeSign);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
            return false;
        }
    }

}
