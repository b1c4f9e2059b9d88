/*
 * Checked exception raised for a missing or malformed public key.
 */
package app.cipher.error;

public class CipherException extends Exception {
    public CipherException(String msg) {
        super(msg);
    }
}
