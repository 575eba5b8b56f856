/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): its log level setting. */
package com.gaa.sdk.base;

public class Logger {
    private static int level;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }
}
