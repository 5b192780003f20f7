/*
 * Crypto operations for the app: managing the device and server keys, and encrypting and
 * decrypting request parameters.
 */
package com.belvelio.library.crypto;

public interface ICrypto {
    void init();
    String getKey();
    boolean hasServerKey();
    boolean setServerPublicKey(String serverPublicKey);
    void clearKey();

    String encryptParam(String clearText);
    String decryptParam(String cipherText);
}
