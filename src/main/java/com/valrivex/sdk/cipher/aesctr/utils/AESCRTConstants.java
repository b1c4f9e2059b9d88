/*
 * Holds the algorithm names for the JCA lookups and the PEM markers used to check and strip the
 * public key. @Keep stops code shrinking from removing them.
 */
package com.valrivex.sdk.cipher.aesctr.utils;

import androidx.annotation.Keep;

public class AESCRTConstants {

    @Keep
    public static final String CIPHER_ALGORITHM = "AES/CTR/NoPadding";

    @Keep
    public static final String PUBLIC_KEY_CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

    @Keep
    public static final String PUBLIC_KEY_ALGORITHM = "RSA";

    @Keep
    public static final String BEGIN_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----";

    @Keep
    public static final String END_PUBLIC_KEY = "-----END PUBLIC KEY-----";

}
