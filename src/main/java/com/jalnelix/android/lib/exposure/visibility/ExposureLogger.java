package com.jalnelix.android.lib.exposure.visibility;

public class ExposureLogger {
    /**
     * Default tag for the one-argument overload.
     */
    private static String tag = "exposure_log";

    public static void log(String msg) {
        log(tag, msg);
    }

    public static void log(String tag, String msg) {
        // Logging is disabled; messages are discarded.
    }
}
