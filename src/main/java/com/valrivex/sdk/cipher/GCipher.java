/*
 * Encrypts a string in hybrid fashion: a fresh AES key and counter encrypt the text in CTR mode,
 * then the key and counter are packed as JSON and RSA-encrypted under the stored public key. One
 * shared instance holds that key, so setPublicKey must run before cipher, which first checks the
 * key's PEM form. Results and exceptions go to the caller's ResponseCallback synchronously, on the
 * calling thread.
 */
package com.valrivex.sdk.cipher;

import app.cipher.crypto.CryptoUtils;
import app.cipher.error.CipherException;
import app.cipher.model.CounterBlock;
import app.cipher.model.KeyPayload;
import app.cipher.model.KeyMaterial;
import app.cipher.util.DebugLog;
import app.cipher.util.HexUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrivex.sdk.cipher.aesctr.utils.AESCRTConstants;
import com.valrivex.sdk.cipher.models.CipherResult;
import com.valrivex.sdk.cipher.utils.ResponseCallback;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class GCipher {

    /**
     * Shared by every user of the singleton, and null until setPublicKey runs, in which case
     * cipher reports "Public key not set."
     */
    public String publicKey = null;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile GCipher instance;

    @Keep
    public static GCipher getInstance() {

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GCipher.class) {
                if (instance == null) {
                    instance = new GCipher();
                }
            }
        }

        return instance;

    }

    @Keep
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    @Keep
    public void enableLogs() {
        // Turns on logging for every DebugLog call in the process, not just for this instance.
        DebugLog.enabled = true;
    }

    @Keep
    public void cipher(String clearText, final ResponseCallback<CipherResult> callback) {

        try {

            // Runs first, so a missing or malformed key fails before any encryption work starts.
            validatePublicKey();

            KeyMaterial keyMaterial = CryptoUtils.generateKey();
            CounterBlock counter = CryptoUtils.generateNonce();

            // clearText is encoded with the platform default charset, and a null clearText ends up
            // in the generic catch below.
            byte[] encryptedText = CryptoUtils.aesCtrEncrypt(clearText.getBytes(), keyMaterial.toBytes(), counter.toBytes());

            // With HTML escaping off, characters such as = and & in the JSON stay literal instead
            // of becoming unicode escapes.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();

            String data = HexUtils.toHex(encryptedText);
            // The key values and counter value travel only inside this RSA-encrypted JSON, which a
            // holder of the matching private key needs to rebuild the AES key and counter block.
            String key = CryptoUtils.rsaEncrypt(gson.toJson(new KeyPayload(keyMaterial.values, counter.value)), publicKey);

            // If onSuccess throws, the catch below runs, so onError can then follow onSuccess.
            callback.onSuccess(new CipherResult(data, key));

        } catch (NoSuchPaddingException nse) {
            // Each branch logs and forwards getMessage, which can be null. A CipherException also
            // lands here when rsaEncrypt throws it through sneakyThrow.
            DebugLog.logError("GCipher", nse.getMessage());
            callback.onError(nse.getMessage());
        } catch (NoSuchAlgorithmException nae) {
            DebugLog.logError("GCipher", nae.getMessage());
            callback.onError(nae.getMessage());
        } catch (InvalidAlgorithmParameterException iae) {
            DebugLog.logError("GCipher", iae.getMessage());
            callback.onError(iae.getMessage());
        } catch (InvalidKeyException ike) {
            DebugLog.logError("GCipher", ike.getMessage());
            callback.onError(ike.getMessage());
        } catch (BadPaddingException bre) {
            DebugLog.logError("GCipher", bre.getMessage());
            callback.onError(bre.getMessage());
        } catch (IllegalBlockSizeException ibe) {
            DebugLog.logError("GCipher", ibe.getMessage());
            callback.onError(ibe.getMessage());
        } catch (CipherException ce) {
            DebugLog.logError("GCipher", ce.getMessage());
            callback.onError(ce.getMessage());
        } catch (Exception e) {
            DebugLog.logError("GCipher", e.getMessage());
            // Catches everything else, including unchecked failures and exceptions rethrown
            // unchanged by rsaEncrypt.
            callback.onError(e.getMessage());
        }

    }

    public final void validatePublicKey() throws CipherException {
        if (publicKey == null || publicKey.isEmpty()) {
            throw new CipherException("Public key not set.");
        }

        // matches requires the whole string to begin with the BEGIN marker and end with the END
        // marker, so a trailing newline fails. DOTALL lets the middle span lines.
        Pattern pattern = Pattern.compile(AESCRTConstants.BEGIN_PUBLIC_KEY + "(.*)" + AESCRTConstants.END_PUBLIC_KEY, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(publicKey);
        if (!matcher.matches()) {
            throw new CipherException("Invalid public key format.");
        }
    }


}
