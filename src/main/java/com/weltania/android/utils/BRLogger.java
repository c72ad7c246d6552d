/*
 * Logs under the fixed WELTANIA tag: d formats with String.format, and w logs a throwable.
 */
package com.weltania.android.utils;

import android.util.Log;

public final class BRLogger {

    public static final String TAG = "WELTANIA";

    private BRLogger() {
    }

    /**
     * A stray % in format with no matching argument makes String.format throw.
     */
    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void w(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
