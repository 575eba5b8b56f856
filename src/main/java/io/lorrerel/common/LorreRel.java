package io.lorrerel.common;

import android.content.Context;

/** The SDK core: setup, session state and the calls to the platform server. */
public class LorreRel {
    private static final LorreRel instance = new LorreRel();

    private Context context;

    public static LorreRel getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public void setup(Context context) {
        this.context = context.getApplicationContext();
    }
}
