/*
 * Sends error messages to the Android log, but only while the global flag is set, which
 * GCipher.enableLogs does.
 */
package app.cipher.util;

import android.util.Log;

public class DebugLog {

    public static boolean enabled = false;

    public static void logError(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

}
