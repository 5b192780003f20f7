/*
 * Wraps JDK RSA for keys passed around as Base64 text. generateKeyPair produces the keys,
 * getPublicKey and getPrivateKey decode them, and the other methods go through those decoders.
 * sign and verify turn errors into null or false, while encrypt and decrypt let exceptions reach
 * the caller.
 */
package com.valnotia.robot.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA keys as Base64 text (X.509 public, PKCS#8 private, 1024 bits like RSAKey's), signatures and
 * PKCS#1 encryption. Base64 carries no line breaks, so a signature can stand in JSON unescaped.
 */
public class RSA {
    private static final String ALGORITHM = "RSA";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE = "SHA256withRSA";
    private static final int KEY_SIZE = 1024;

    /**
     * @return "publicKey" and "privateKey", each as Base64 text
     */
    public static Map<String, String> generateKeyPair() throws Exception {
        // Each call makes a fresh 1024-bit pair, and nothing is stored.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(KEY_SIZE);
        KeyPair keyPair = generator.generateKeyPair();
        Map<String, String> keyMap = new HashMap<>();
        // Public keys are written in X.509 form and private keys in PKCS#8, the same forms that
        // getPublicKey and getPrivateKey expect back.
        keyMap.put("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        keyMap.put("privateKey", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
        return keyMap;
    }

    public static PublicKey getPublicKey(String publicKey) throws Exception {
        // Invalid Base64, or a key that is not X.509, throws instead of returning null.
        return KeyFactory.getInstance(ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
    }

    public static PrivateKey getPrivateKey(String privateKey) throws Exception {
        return KeyFactory.getInstance(ALGORITHM)
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
    }

    /**
     * @return the Base64 signature of data, or null when the key or signing fails
     */
    public static String sign(String data, String privateKey) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initSign(getPrivateKey(privateKey));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            // A 1024-bit key gives a 128-byte signature, which is 172 Base64 characters.
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return whether sign is data's signature by the owner of publicKey; false on any error
     */
    public static boolean verify(String data, String publicKey, String sign) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initVerify(getPublicKey(publicKey));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            // A sign that is not valid Base64 throws inside the try and so returns false, just
            // like a mismatch.
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return data encrypted for the owner of publicKey, as Base64
     */
    public static String encrypt(String data, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
        // PKCS#1 padding takes 11 bytes of the 128-byte block, so data over 117 UTF-8 bytes makes
        // doFinal throw; a 16-character ASCII string fits.
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The inverse of encrypt, with the matching private key.
     */
    public static String decrypt(String data, String privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(privateKey));
        // Throws when the key does not match and the padding check fails.
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
