/*
 * Checks the device side of the key exchange through ICrypto, with the test playing the server
 * with its own key pair. setUp resets the factory's instance and fixes the device id. Each test
 * then creates device keys with init and registers the server key before encrypting or decrypting.
 * The helpers build or undo messages with plain JDK ciphers, so the device code is checked against
 * an independent implementation.
 */
package com.belvelio.library.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * C1 device keys, C2 encryptParam, C3 decryptParam. The test acts as the server with its own key pair
 * and plain JDK crypto: RSA/ECB/PKCS1 for the seed, AES/ECB/PKCS5 for the data, SHA256withRSA signs.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * Compared as text after a round trip through JSONObject, so it has no spaces and its keys are
     * in the order they come back.
     */
    private static final String CLEAR = "{\"cmd\":\"bind\",\"robot\":7}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test object for each test method, so every test gets its own server key
     * pair.
     */
    private final KeyPair server = serverKeys();
    private final String serverPublicKey = Base64.getEncoder().encodeToString(server.getPublic().getEncoded());
    private ICrypto crypto;

    private static KeyPair serverKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() {
        // CryptoFactroy keeps one instance for the process; each test starts as a fresh app.
        ReflectionHelpers.setStaticField(CryptoFactroy.class, "icrypto", null);
        // Uses a fixed id so that the deviceId field from getKey and encryptParam can be compared
        // with a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        crypto = CryptoFactroy.getInstance(app);
    }

    /**
     * Runs one whole-input cipher pass; the transformation string picks the algorithm, mode and
     * padding.
     */
    private static byte[] crypt(String transformation, int mode, Key key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }

    private static PublicKey publicKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    /**
     * init must come before setServerPublicKey, and the device public key is read from the
     * "publicKey" field of getKey's JSON.
     */
    private String devicePublicKey() throws Exception {
        crypto.init();
        assertTrue(crypto.setServerPublicKey(serverPublicKey));
        return new JSONObject(crypto.getKey()).getString("publicKey");
    }

    /** A message as the server sends it: clear JSON with its sign, under a seed for the device. */
    private static String serverMessage(String clear, String signedText, Key signer, String devicePublicKey)
            throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign((java.security.PrivateKey) signer);
        signature.update(signedText.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signature.sign());
        // Drops the closing brace and appends the sign, so {"a":1} becomes {"a":1,"sign":"…"}.
        // signedText may differ from clear, which builds a sign that does not match.
        String withSign = clear.substring(0, clear.length() - 1) + ",\"sign\":\"" + sign + "\"}";
        // Sixteen ASCII characters give a 16-byte AES-128 key and fit in one RSA block.
        String seed = "0123456789abcdef";
        byte[] data = crypt("AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE,
                new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "AES"), withSign.getBytes(StandardCharsets.UTF_8));
        byte[] encryptKey = crypt("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, publicKey(devicePublicKey),
                seed.getBytes(StandardCharsets.UTF_8));
        // The device expects "data" for the AES text and "encryptkey" for the RSA-wrapped seed.
        return new JSONObject().put("data", Base64.getEncoder().encodeToString(data))
                .put("encryptkey", Base64.getEncoder().encodeToString(encryptKey)).toString();
    }

    @Test
    public void deviceKeysAreMadeKeptAndCleared() throws Exception {
        // Before init there are no device keys, so getKey is null.
        assertNull(crypto.getKey());

        crypto.init();
        JSONObject key = new JSONObject(crypto.getKey());
        assertEquals("a1b2c3d4", key.getString("deviceId"));
        String devicePublicKey = key.getString("publicKey");
        // Throws, failing the test, unless the text is a valid X.509 RSA key.
        publicKey(devicePublicKey);
        assertFalse(crypto.hasServerKey());
        assertFalse(crypto.setServerPublicKey("not a key"));
        assertFalse(crypto.hasServerKey());
        assertTrue(crypto.setServerPublicKey(serverPublicKey));
        // A rejected key leaves the one set before in use.
        assertFalse(crypto.setServerPublicKey("not a key"));
        assertNotNull(crypto.encryptParam(CLEAR));

        // A second instance over the same app sees the same keys and server key, so both outlive
        // the object that made them.
        ICrypto again = new CompositeCrypto(app);
        assertEquals(devicePublicKey, new JSONObject(again.getKey()).getString("publicKey"));
        assertTrue(again.hasServerKey());

        // After clearKey there is nothing to sign or encrypt with, so both calls give null.
        again.clearKey();
        assertNull(again.encryptParam(CLEAR));
        assertNull(again.getKey());
    }

    @Test
    public void encryptParamGivesSignedDataUnderASeedForTheServer() throws Exception {
        String devicePublicKey = devicePublicKey();

        JSONObject sent = new JSONObject(crypto.encryptParam(CLEAR));

        assertEquals("a1b2c3d4", sent.getString("deviceId"));
        // Only the server's private key can unwrap the seed, which must be 16 characters long.
        String seed = new String(crypt("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, server.getPrivate(),
                Base64.getDecoder().decode(sent.getString("encryptkey"))), StandardCharsets.UTF_8);
        assertEquals(16, seed.length());
        String signed = new String(crypt("AES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE,
                new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "AES"),
                Base64.getDecoder().decode(sent.getString("data"))), StandardCharsets.UTF_8);
        JSONObject signedJson = new JSONObject(signed);
        // The sign is taken out so that the rest can be compared with CLEAR and the sign checked
        // against the device public key.
        String sign = (String) signedJson.remove("sign");
        assertEquals(CLEAR, signedJson.toString());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey(devicePublicKey));
        signature.update(CLEAR.getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(Base64.getDecoder().decode(sign)));
        // A new seed for every call.
        assertNotEquals(sent.getString("data"), new JSONObject(crypto.encryptParam(CLEAR)).getString("data"));
    }

    @Test
    public void decryptParamUndoesTheServersMessageAndChecksItsSign() throws Exception {
        String devicePublicKey = devicePublicKey();

        // In order: a correct message, a sign over other text, a sign by a foreign key, and text
        // that is not JSON; only the first is accepted.
        assertEquals(CLEAR, crypto.decryptParam(serverMessage(CLEAR, CLEAR, server.getPrivate(), devicePublicKey)));
        assertNull(crypto.decryptParam(serverMessage(CLEAR, "{\"cmd\":\"unbind\"}", server.getPrivate(), devicePublicKey)));
        assertNull(crypto.decryptParam(serverMessage(CLEAR, CLEAR, serverKeys().getPrivate(), devicePublicKey)));
        assertNull(crypto.decryptParam("not json"));
    }
}
