/*
 * Tests the GCipher singleton through one shared callback that stores whichever result or error
 * arrives. The round-trip test generates an RSA pair, ciphers text, and then undoes both layers by
 * hand. First it RSA-decrypts the Base64 key into JSON holding the AES key bytes and counter. Then
 * it AES/CTR-decrypts the hex data. Other tests check the error messages for bad keys, and that
 * failures reach Android's log only after enableLogs.
 */
package com.valrivex.sdk.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cipher.util.DebugLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrivex.sdk.cipher.models.CipherResult;
import com.valrivex.sdk.cipher.utils.ResponseCallback;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GCipherTest {

    /**
     * Valid Base64 that is not a key. The tests expect it to be rejected both bare and inside PEM
     * markers.
     */
    private static final String RSA_BODY_OF_NO_KEY = "aGVsbG8gd29ybGQ=";

    private CipherResult result;
    private String error;

    private final ResponseCallback<CipherResult> callback = new ResponseCallback<CipherResult>() {
        @Override
        public void onSuccess(CipherResult r) {
            result = r;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }
    };

    /**
     * The log flag is static, so it is reset after each test; otherwise enableLogs in one test
     * would leak into the empty-log check of another.
     */
    @After
    public void disableLogs() {
        DebugLog.enabled = false;
    }

    /**
     * Both fields are cleared first so that assertions see only this call's outcome on the shared
     * singleton.
     */
    private void cipherWithKey(String publicKey) {
        result = null;
        error = null;
        GCipher.getInstance().setPublicKey(publicKey);
        GCipher.getInstance().cipher("hello", callback);
    }

    @Test
    public void cipherGivesTheTextBackToTheHolderOfThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----"
                + Base64.getEncoder().encodeToString(pair.getPublic().getEncoded())
                + "-----END PUBLIC KEY-----";
        String text = "hello world, encrypted";

        GCipher.getInstance().setPublicKey(pem);
        GCipher.getInstance().cipher(text, callback);

        assertNull(error);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // RSA/PKCS#1 decryption of the Base64 key yields UTF-8 JSON with a "key" array and a
        // "counter".
        String json = new String(rsa.doFinal(Base64.getDecoder().decode(result.getKey())), StandardCharsets.UTF_8);
        JsonObject payload = JsonParser.parseString(json).getAsJsonObject();
        JsonArray values = payload.getAsJsonArray("key");
        byte[] key = new byte[values.size()];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) values.get(i).getAsInt();
        }
        // The IV is sixteen zero bytes with the counter written big-endian into the last four. For
        // example, counter 1 sets only the final byte to 1.
        byte[] iv = ByteBuffer.allocate(16).putInt(12, payload.get("counter").getAsInt()).array();
        Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

        // A sixteen-byte key means AES-128.
        assertEquals(16, key.length);
        assertEquals(text, new String(aes.doFinal(HexFormat.of().parseHex(result.getData())), StandardCharsets.UTF_8));

        // This is the same key again, with Base64 lines of 64 characters separated by newlines.
        cipherWithKey("-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(pair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----");
        assertNull(error);
        assertNotNull(result);
    }

    @Test
    public void cipherReportsAMissingOrMalformedKeyAsAnError() {
        cipherWithKey(null);
        assertEquals("Public key not set.", error);
        assertNull(result);

        cipherWithKey(RSA_BODY_OF_NO_KEY);
        assertEquals("Invalid public key format.", error);
        assertNull(result);

        cipherWithKey("-----BEGIN PUBLIC KEY-----" + RSA_BODY_OF_NO_KEY + "-----END PUBLIC KEY-----");
        assertEquals("Invalid public key format.", error);
        assertNull(result);
    }

    @Test
    public void failuresReachAndroidsLogOnlyAfterEnableLogs() {
        cipherWithKey(null);
        // Before enableLogs, a failing call writes nothing under the "GCipher" tag.
        assertTrue(ShadowLog.getLogsForTag("GCipher").isEmpty());

        GCipher.getInstance().enableLogs();
        cipherWithKey(null);

        assertEquals(1, ShadowLog.getLogsForTag("GCipher").size());
        assertEquals("Public key not set.", ShadowLog.getLogsForTag("GCipher").get(0).msg);
    }

}
