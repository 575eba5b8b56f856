package io.lorrerel.unity.plugin;

import io.lorrerel.common.LorreRelUtils;

public class Common {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final Common instance = new Common();

    public static Common getInstance() {
        return instance;
    }

    /** True when the named optional library class is in the app. */
    public boolean isUseLibrary(String className) {
        // A null name answers false without asking LorreRelUtils.
        return className != null && LorreRelUtils.hasClass(className);
    }
}
