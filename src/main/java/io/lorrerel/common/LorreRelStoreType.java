package io.lorrerel.common;

import java.util.Locale;

/** The store the app is built for (the lorrerel_store setting, as InitializeV2 names the stores). */
public enum LorreRelStoreType {
    NONE, GOOGLE, ONE, GALAXY, HUAWEI, NOWGG;

    /** Throws IllegalArgumentException for a name that is no store. */
    public static LorreRelStoreType findByName(String name) {
        // Locale.ROOT keeps the upper-casing the same on every device locale, so "google" always
        // finds GOOGLE; a null name throws NullPointerException.
        return valueOf(name.toUpperCase(Locale.ROOT));
    }
}
