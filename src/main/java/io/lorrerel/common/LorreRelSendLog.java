package io.lorrerel.common;

/** Minimal form for the login area (issue 4); the logger area (issue 11) holds the full type. */
public class LorreRelSendLog {
    public static void custom(String tag, String message) {
        LorreRelLog.i(tag + " - " + message);
    }
}
