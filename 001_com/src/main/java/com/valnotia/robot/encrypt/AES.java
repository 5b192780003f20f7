/*
 * Encrypts and decrypts text with AES and reports any failure as null rather than as an exception.
 */
package com.valnotia.robot.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a text key (16 characters give AES-128), the cipher text as Base64.
 */
public class AES {
    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    /**
     * @return data encrypted with key, as Base64, or null on any failure
     */
    public static String encryptToBase64(String data, String key) {
        try {
            // A 25-byte UTF-8 input pads to 32 cipher bytes, which Base64 writes as 44 characters.
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key)
                    .doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The inverse of encryptToBase64; null on any failure.
     */
    public static String decryptFromBase64(String data, String key) {
        try {
            // A wrong key usually fails the padding check and so gives null, as does Base64 text
            // with line breaks, which the basic decoder rejects.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The key's UTF-8 bytes must number 16, 24 or 32. A 16-character ASCII key gives 16 bytes;
        // non-ASCII characters take several bytes each, and other lengths make init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
