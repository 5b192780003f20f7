/*
 * Keeps this device's RSA key pair and the server's RSA public key, each as a parsed key object
 * plus the string it came from, and copies the strings into the "CryptoKey" SharedPreferences so
 * they survive restarts. The constructor loads them, and getKey, hasServerKey, encryptParam and
 * decryptParam reload first whenever any of the three key objects is missing. init,
 * setServerPublicKey and clearKey write their changes back through updateKey. Callers run init,
 * then pass the server key to setServerPublicKey, and only then use encryptParam and decryptParam,
 * which combine RSA signing, a per-call AES seed and RSA wrapping of that seed.
 */
package com.belvelio.library.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valnotia.robot.encrypt.AES;
import com.valnotia.robot.encrypt.RSA;
import com.valnotia.robot.encrypt.RandomUtil;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;

class CompositeCrypto implements ICrypto {

    private static final String TAG = CompositeCrypto.class.getSimpleName();
    private static final String SP_NAME = "CryptoKey";
    private static final String PRIVATE_KEY_STR = "privateKey";
    private static final String PUBLIC_KEY_STR = "publicKey";
    private static final String SPUBLIC_KEY_STR = "spublicKey";

    /**
     * Used for the preferences file and for SecureID, and held for the object's lifetime.
     */
    private Context context;

    /**
     * The key objects only decide which keys exist; RSA, the JSON helpers and the preferences
     * consume the matching string fields, so each object and its string must be set and cleared
     * together.
     */
    private volatile PrivateKey privateKey;
    private volatile PublicKey publicKey;
    private volatile PublicKey spublicKey;

    private volatile String privateKeyStr;
    private volatile String publicKeyStr;
    private volatile String spublicKeyStr;

    public CompositeCrypto(Context context) {
        this.context = context;
        loadKey();
    }

    /**
     * Replaces the device key pair with a new one and drops any server key, so setServerPublicKey
     * must be called again afterwards. On an exception it returns before touching the server key
     * or the preferences.
     */
    public void init() {
        try {
            Map<String, String> keyMap = RSA.generateKeyPair();
            privateKey = RSA.getPrivateKey(keyMap.get(PRIVATE_KEY_STR));
            publicKey = RSA.getPublicKey(keyMap.get(PUBLIC_KEY_STR));
            privateKeyStr = keyMap.get(PRIVATE_KEY_STR);
            publicKeyStr = keyMap.get(PUBLIC_KEY_STR);
        } catch (Exception e) {
            Log.e(TAG, "init error", e);
            return;
        }

        spublicKey = null;
        spublicKeyStr = null;
        updateKey();
    }

    /**
     * Gives {"deviceId":…,"publicKey":…} for the device key, or null when no public key is loaded
     * even after a reload.
     */
    public String getKey() {
        checkKey();
        if (publicKeyStr == null) {
            Log.e(TAG, "android公钥为空");
            return null;
        } else {
            return JsonUtil.getPubKeyJson(publicKeyStr, SecureID.getSecureId(context));
        }
    }

    /**
     * True only when a server key object exists after a possible reload from preferences.
     */
    public boolean hasServerKey() {
        checkKey();
        return (spublicKey != null);
    }

    /**
     * Only a key that parses to a non-null object is stored. A string that fails to parse leaves
     * the previous key, object and string, in place.
     */
    public boolean setServerPublicKey(String serverPublicKey) {
        try {
            spublicKey = RSA.getPublicKey(serverPublicKey);
        } catch (Exception e) {
            Log.e(TAG, "setServerPublicKey", e);
            return false;
        }
        // A null result with no exception also counts as failure, and the key in memory is
        // dropped.
        if (spublicKey == null) {
            Log.e(TAG, "还原公钥失败");
            spublicKeyStr = null;
            return false;
        }
        spublicKeyStr = serverPublicKey;
        updateKey();
        return true;
    }

    public void clearKey() {
        privateKey = null;
        publicKey = null;
        spublicKey = null;
        privateKeyStr = null;
        publicKeyStr = null;
        spublicKeyStr = null;
        updateKey();
    }

    /**
     * Needs all three keys, and any null step returns null. Example: {"a":1} is signed, becomes
     * {"a":1,"sign":"<sig>"}, and that whole string is AES-encrypted to Base64 with a new seed.
     * The seed is RSA-encrypted with the server key, giving
     * {"data":…,"encryptkey":…,"deviceId":…}.
     */
    public String encryptParam(String clearText) {
        checkKey();
        if (privateKey == null || publicKey == null || spublicKey == null) {
            Log.i(TAG, "密钥为空");
            return null;
        }
        // The signature covers clearText exactly as passed in, before the sign field is added.
        String signData = RSA.sign(clearText, privateKeyStr);
        if (signData == null) {
            Log.e(TAG, "签名失败");
            return null;
        }
        signData = JsonUtil.appendSign(clearText, signData);
        // A new seed on every call, so each message has its own AES key; only the RSA-wrapped copy
        // of it leaves this method.
        String aesSeed = RandomUtil.getRandom(16);
        String aesEncrypted = AES.encryptToBase64(signData, aesSeed);
        if (aesEncrypted == null) {
            Log.e(TAG, "对参数进行AES加密失败");
            return null;
        }

        String rsaEncrypted;

        try {
            rsaEncrypted = RSA.encrypt(aesSeed, spublicKeyStr);
            if (rsaEncrypted == null) {
                Log.e(TAG, "对AES密钥进行AES加密失败");
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "encryptParam error", e);
            return null;
        }

        return JsonUtil.getJson(aesEncrypted, rsaEncrypted, SecureID.getSecureId(context));
    }

    /**
     * Undoes what the server sends in encryptParam's shape: RSA-decrypts encryptkey with the device
     * private key, AES-decrypts data with that seed, and verifies the sign with the server key.
     * Returns the clear JSON without its sign, or null on any failure.
     */
    public String decryptParam(String cipherText) {
        checkKey();
        if (privateKey == null || spublicKey == null) {
            Log.i(TAG, "密钥为空");
            return null;
        }
        try {
            JSONObject cipherJson = new JSONObject(cipherText);
            // Bad JSON, a missing "encryptkey" or "data" field, or a failed RSA decryption throws
            // into the catch below and yields null.
            String aesSeed = RSA.decrypt(cipherJson.getString("encryptkey"), privateKeyStr);
            String signData = AES.decryptFromBase64(cipherJson.getString("data"), aesSeed);
            if (signData == null) {
                Log.e(TAG, "对参数进行AES解密失败");
                return null;
            }
            String[] clearAndSign = JsonUtil.removeSign(signData);
            if (clearAndSign == null) {
                return null;
            }
            // Verification runs over removeSign's re-serialized JSON, not over the decrypted text
            // as received.
            if (!RSA.verify(clearAndSign[0], spublicKeyStr, clearAndSign[1])) {
                Log.e(TAG, "验签失败");
                return null;
            }
            return clearAndSign[0];
        } catch (Exception e) {
            Log.e(TAG, "decryptParam error", e);
            return null;
        }
    }

    /**
     * Reloads whenever at least one object is null, so a device without a server key rereads
     * preferences on every call.
     */
    private void checkKey() {
        if (privateKey == null || publicKey == null || spublicKey == null) {
            loadKey();
        }
    }

    /**
     * A missing or blank entry leaves its field as it is. A parse failure logs and stops, so later
     * entries stay unread. With no private key, either stored or in memory, the public and server
     * keys are cleared too.
     */
    private void loadKey() {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String strKey = sp.getString(PRIVATE_KEY_STR, "");
        if (!strKey.isEmpty()) {
            try {
                privateKey = RSA.getPrivateKey(strKey);
            } catch (Exception e) {
                Log.e(TAG, "loadKey error", e);
                return;
            }
            privateKeyStr = strKey;
        }

        if (privateKey == null) {
            Log.i(TAG, "loadKey 私钥为空");
            publicKey = null;
            spublicKey = null;
            publicKeyStr = null;
            spublicKeyStr = null;
            return;
        }

        strKey = sp.getString(PUBLIC_KEY_STR, "");
        if (!strKey.isEmpty()) {
            try {
                publicKey = RSA.getPublicKey(strKey);
            } catch (Exception e) {
                Log.e(TAG, "loadKey error", e);
                return;
            }
            publicKeyStr = strKey;
        }

        strKey = sp.getString(SPUBLIC_KEY_STR, "");
        if (!strKey.isEmpty()) {
            try {
                spublicKey = RSA.getPublicKey(strKey);
            } catch (Exception e) {
                Log.e(TAG, "loadKey error", e);
                return;
            }
            spublicKeyStr = strKey;
        }
    }

    /**
     * Writes the string fields. With no private key, all three entries are blanked, so a stored
     * public or server key never outlives the private key. apply() updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private void updateKey() {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (privateKey == null) {
            Log.i(TAG, "私钥为空");
            editor.putString(PRIVATE_KEY_STR, "");
            editor.putString(PUBLIC_KEY_STR, "");
            editor.putString(SPUBLIC_KEY_STR, "");
            editor.apply();
            return;
        }
        editor.putString(PRIVATE_KEY_STR, privateKeyStr);

        // A key is stored only when both its object and its string are set; otherwise its entry is
        // blanked.
        if (publicKey == null || publicKeyStr == null) {
            Log.i(TAG, "android公钥存储失败");
            editor.putString(PUBLIC_KEY_STR, "");
        } else {
            editor.putString(PUBLIC_KEY_STR, publicKeyStr);
        }

        if (spublicKey == null || spublicKeyStr == null) {
            Log.i(TAG, "server端公钥为空");
            editor.putString(SPUBLIC_KEY_STR, "");
        } else {
            editor.putString(SPUBLIC_KEY_STR, spublicKeyStr);
        }

        editor.apply();
    }
}
