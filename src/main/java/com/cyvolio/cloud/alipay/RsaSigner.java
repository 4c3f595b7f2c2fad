package com.cyvolio.cloud.alipay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** Signs an order with the merchant's RSA key (PKCS#8, base64), SHA1withRSA, base64 result. */
public final class RsaSigner {

    private RsaSigner() {
    }

    /** The signature, or null when the key is missing or not readable. */
    public static String sign(String content, String privateKey) {
        if (privateKey == null || privateKey.length() == 0) {
            return null;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature s = Signature.getInstance("SHA1WithRSA");
            s.initSign(key);
            s.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
