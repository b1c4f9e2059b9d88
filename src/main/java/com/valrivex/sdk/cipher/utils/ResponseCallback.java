/*
 * Receives the outcome of GCipher.cipher on the thread that called it.
 */
package com.valrivex.sdk.cipher.utils;

import androidx.annotation.Keep;

@Keep
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onError(String msg);
}
