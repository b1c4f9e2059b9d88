/*
 * Output of GCipher.cipher: data holds the hex AES ciphertext, and key holds the Base64
 * RSA-encrypted JSON of the AES key and counter.
 */
package com.valrivex.sdk.cipher.models;

import androidx.annotation.Keep;

public class CipherResult {

    public CipherResult(String data, String key) {
        this.data = data;
        this.key = key;
    }

    public String data;
    public String key;

    @Keep
    public String getData() {
        return data;
    }

    @Keep
    public String getKey() {
        return key;
    }

}
