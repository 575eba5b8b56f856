/*
 * Keeps the store's public key in one static field and checks purchase signatures with
 * SHA512withRSA against it. setPublicKey must run before verifyPurchase, or every check fails. It
 * also produces random hex payloads.
 */
package io.lorrerel.billing.onestore;

import android.text.TextUtils;
import android.util.Base64;

import io.lorrerel.common.LorreRelLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks that ONE store signed a purchase: its JSON against the signature, with the store's public key (base64 X.509). */
public class Security {
    private static final String SIGNATURE_ALGORITHM = "SHA512withRSA";
    /**
     * Shared by every caller in the process; null until setPublicKey runs.
     */
    private static String publicKey;

    public static void setPublicKey(String base64PublicKey) {
        publicKey = base64PublicKey;
    }

    /** A random payload (hex) to tell one purchase from another. */
    public static String generatePayload() {
        // 16 random bytes, each written as two lowercase hex digits, give a 32-character payload.
        // %02x keeps leading zeros, so byte 0x0a becomes "0a".
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder payload = new StringBuilder();
        for (byte b : bytes) payload.append(String.format("%02x", b));
        return payload.toString();
    }

    public static boolean verifyPurchase(String signedData, String signature) {
        // Null or empty data, signature or key returns false before any crypto work is done.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey)) {
            LorreRelLog.e("verifyPurchase - purchase data, signature or public key is missing");
            return false;
        }
        try {
            // The key is decoded again on each call. A malformed key or signature throws, is
            // logged, and falls through to the false return below.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) return true;
        } catch (Exception e) {
            LorreRelLog.e("verifyPurchase error", e);
        }
        LorreRelLog.e("verifyPurchase - signature verification failed");
        return false;
    }
}
