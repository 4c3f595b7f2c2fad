/*
 * Encrypts bytes with an RSA public key built from a modulus and an exponent given as text in any
 * radix, e.g. 16 for hex. The algorithm and transformation names are static and shared, and init
 * can replace them before use. Errors from key building or from the cipher reach the caller.
 */
package com.cyvolio.video.support.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the play-address protocol: encrypts with a public key given as modulus and exponent
 * strings in a radix.
 */
public final class RSAHelper {

    private static String algorithm = "RSA";
    private static String transformation = "RSA/ECB/NoPadding";

    private RSAHelper() {
    }

    public static void init(String alg, String trans) {
        algorithm = alg;
        transformation = trans;
    }

    public static byte[] encrypt(String modulus, String exponent, int radix, byte[] data)
            throws Exception {
        PublicKey key = KeyFactory.getInstance(algorithm).generatePublic(
                new RSAPublicKeySpec(new BigInteger(modulus, radix), new BigInteger(exponent, radix)));
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With the default NoPadding, the input is taken as a number below the modulus, and the
        // output is as long as the modulus.
        return cipher.doFinal(data);
    }
}
