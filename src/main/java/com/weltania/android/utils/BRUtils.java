package com.weltania.android.utils;

public final class BRUtils {

    private BRUtils() {
    }

    /**
     * The text as an int, or 0 when it is no number.
     */
    public static int fmtInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
