/*
 * Runs GCipher once on text taken from system properties and prints either the data and key of the
 * result or the error message. An optional PEM file named by "key" is read, trimmed and set as the
 * public key before ciphering. Setting "logs" turns on GCipher's logging, whose Android output is
 * routed to the console.
 */
package com.valrivex.sdk.cipher;

import com.valrivex.sdk.cipher.models.CipherResult;
import com.valrivex.sdk.cipher.utils.ResponseCallback;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's example, run under Robolectric as Android's runtime:
 * mvn -q test -Dtest=GCipherExample -Dkey=public.pem -Dtext="hello" [-Dlogs=true]
 */
@RunWith(RobolectricTestRunner.class)
public class GCipherExample {

    @Test
    public void run() throws Exception {
        // Robolectric's captured Android log lines are written to standard output, so enabled logs
        // show in the console.
        ShadowLog.stream = System.out;
        GCipher gCipher = GCipher.getInstance();
        // This is true only when the "logs" property equals "true", ignoring case.
        if (Boolean.getBoolean("logs")) {
            gCipher.enableLogs();
        }
        String keyFile = System.getProperty("key");
        if (keyFile != null) {
            // The file is decoded with the default charset. Trimming drops a trailing newline or
            // spaces around the PEM text.
            gCipher.setPublicKey(new String(Files.readAllBytes(Paths.get(keyFile))).trim());
        }
        // The "text" property defaults to "hello" when it is absent.
        gCipher.cipher(System.getProperty("text", "hello"), new ResponseCallback<CipherResult>() {
            @Override
            public void onSuccess(CipherResult result) {
                System.out.println("data: " + result.getData());
                System.out.println("key: " + result.getKey());
            }

            @Override
            public void onError(String msg) {
                System.out.println("error: " + msg);
            }
        });
    }

}
