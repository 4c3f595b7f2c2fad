/*
 * Encrypts and decrypts byte arrays with a caller-supplied key, and can derive a key from a seed.
 * Three static settings (key algorithm, cipher transformation and the SecureRandom algorithm used
 * for derivation) start with defaults, and init replaces them for every later call, so it should
 * run before keys are derived or data is processed. generateKey wraps failures in
 * IllegalStateException, while encrypt and decrypt pass checked exceptions to the caller.
 */
package com.cyvolio.video.support.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the play-address protocol: the algorithm, transformation and key-derivation random
 * algorithm are set once by {@link #init}.
 */
public final class AESHelper {

    private static String algorithm = "AES";
    private static String transformation = "AES/ECB/PKCS5Padding";
    private static String randomAlgorithm = "SHA1PRNG";

    private AESHelper() {
    }

    /**
     * Names are not checked here; an unknown one fails only later, when getInstance is called.
     */
    public static void init(String alg, String trans, String random) {
        algorithm = alg;
        transformation = trans;
        randomAlgorithm = random;
    }

    /** A key of the given bit length derived from the seed. */
    public static byte[] generateKey(int bits, byte[] seed) {
        try {
            KeyGenerator kg = KeyGenerator.getInstance(algorithm);
            SecureRandom random = SecureRandom.getInstance(randomAlgorithm);
            // The seed is set before the random produces anything, so with SHA1PRNG the key
            // depends on the seed.
            random.setSeed(seed);
            kg.init(bits, random);
            return kg.generateKey().getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shared by encrypt and decrypt; the cipher is looked up on each call with the transformation
     * and key algorithm current at that moment.
     */
    private static byte[] run(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key, algorithm));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, data);
    }
}
