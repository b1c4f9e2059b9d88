/*
 * Supplies the primitives behind GCipher.cipher: a random key, a small counter value, AES in CTR
 * mode over raw bytes, and RSA encryption of a string under a PEM or bare Base64 public key. The
 * methods share no state, and each call builds its own random source, key objects and Cipher.
 * rsaEncrypt throws checked exceptions through sneakyThrow without declaring them, so callers must
 * catch them by their real type.
 */
package app.cipher.crypto;

import app.cipher.error.CipherException;
import app.cipher.model.CounterBlock;
import app.cipher.model.KeyMaterial;
import app.cipher.util.DebugLog;

import android.util.Base64;

import com.valrivex.sdk.cipher.aesctr.utils.AESCRTConstants;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Each of the 16 values comes from SecureRandom in the range 0 to 255, so each fits in one
     * unsigned byte.
     */
    public static KeyMaterial generateKey() {

        int[] values = new int[16];

        Random random = new SecureRandom();

        for (int i = 0; i < values.length; i++) {
            values[i] = random.nextInt(256);
        }

        return new KeyMaterial(values);

    }

    /**
     * The value is in 0 to 255, so when CounterBlock.toBytes places it at the end of the 16-byte
     * block, only the last byte can be nonzero.
     */
    public static CounterBlock generateNonce() {

        Random random = new Random();

        return new CounterBlock(random.nextInt(256));

    }

    /**
     * Output length equals input length because CTR with NoPadding adds nothing. The IV must be 16
     * bytes for AES, which CounterBlock.toBytes supplies, and the key length picks the AES
     * variant.
     */
    public static byte[] aesCtrEncrypt(byte[] bytes, byte[] keyMaterial, byte[] nonce)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance(AESCRTConstants.CIPHER_ALGORITHM);

        Key key = new SecretKeySpec(keyMaterial, 0, keyMaterial.length, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(nonce));

        return cipher.doFinal(bytes);
    }

    public static String rsaEncrypt(String data, String publicKey) {

        PublicKey pubKey = null;

        try {

            // Markers are stripped only when present, so a bare Base64 key also works. When called
            // from GCipher.cipher, the key has already passed validatePublicKey and carries both
            // markers.
            if (publicKey.contains(AESCRTConstants.BEGIN_PUBLIC_KEY) || publicKey.contains(AESCRTConstants.END_PUBLIC_KEY)) {
                //	Replace with blank strings to remove headers
                publicKey = publicKey.replace(AESCRTConstants.BEGIN_PUBLIC_KEY, "");
                publicKey = publicKey.replace(AESCRTConstants.END_PUBLIC_KEY, "");
            }

            byte[] publicBytes = Base64.decode(publicKey, Base64.DEFAULT);

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);

            KeyFactory keyFactory = KeyFactory.getInstance(AESCRTConstants.PUBLIC_KEY_ALGORITHM);

            pubKey = keyFactory.generatePublic(keySpec);

        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            // A bad algorithm or key spec is only logged, leaving pubKey null so the check below
            // reports it as a format error. Other exceptions, such as one from Base64 decoding,
            // propagate unchanged.
            DebugLog.logError("CryptoUtils", e.getMessage());
        }

        if (pubKey == null) {
            // Writing throw lets the compiler see that this branch ends, even though sneakyThrow
            // does the throwing itself.
            throw sneakyThrow(new CipherException("Invalid public key format."));
        }

        Cipher cipher;
        try {
            cipher = Cipher.getInstance(AESCRTConstants.PUBLIC_KEY_CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // getBytes uses the platform default charset. With PKCS#1 padding, the bytes must fit
            // in the modulus size less 11, or doFinal fails.
            byte[] encryptBytes = cipher.doFinal(data.getBytes());
            // NO_WRAP keeps the Base64 text on a single line.
            return Base64.encodeToString(encryptBytes, Base64.NO_WRAP);

        } catch (Exception ex) {
            // Every failure here, checked or not, is rethrown as is, without wrapping.
            throw sneakyThrow(ex);
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites and the cast is erased, so the
        // original throwable leaves unchanged. The return type only exists so callers can write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }

}
