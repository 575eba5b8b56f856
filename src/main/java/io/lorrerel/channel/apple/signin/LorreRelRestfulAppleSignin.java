package io.lorrerel.channel.apple.signin;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelPlugInRestfulRequest;

import java.util.Map;

/** The Apple sign-in REST calls (GET with query parameters) to the platform server; answers arrive on the main thread. */
public class LorreRelRestfulAppleSignin {
    private final String baseUrl;
    private final boolean sandbox;

    public LorreRelRestfulAppleSignin(String baseUrl, boolean sandbox) {
        this.baseUrl = baseUrl;
        this.sandbox = sandbox;
    }

    /**
     * path is relative to baseUrl and params become the query. The project id is read from
     * LorreRel on each call.
     */
    public void get(String path, Map<String, String> params, LorreRelListener<String> listener) {
        new LorreRelPlugInRestfulRequest(baseUrl, LorreRel.getInstance().getProjectId(), sandbox).get(path, params, listener);
    }
}
