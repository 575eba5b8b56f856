package io.lorrerel.common;

/** Minimal form for the login area (issue 4); the agree area (issue 7) holds the full type. */
public class LorreRelAgreeInfo {
}
