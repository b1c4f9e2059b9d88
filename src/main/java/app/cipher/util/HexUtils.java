/*
 * Renders bytes as lowercase hex, two digits per byte, for the ciphertext in CipherResult.
 */
package app.cipher.util;

public class HexUtils {

    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf discards sign extension: byte -1 gives nibbles 15 and 15, written
            // as "ff".
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            sb.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return sb.toString();
    }

}
