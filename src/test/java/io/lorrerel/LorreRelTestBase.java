package io.lorrerel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import io.lorrerel.common.LorreRel;
import platformserver.PlatformServer;

/** Starts the platform server stand-in (once per JVM) and sets the SDK up against it before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class LorreRelTestBase {
    protected PlatformServer server;

    @Before
    public void setUpLorreRel() {
        server = PlatformServer.start();
        LorreRel.getInstance().setup(RuntimeEnvironment.getApplication());
        // Setup finishes asynchronously, so each test waits for it to end before touching the SDK.
        waitFor(() -> !LorreRel.getInstance().isSetupInProgress());
    }

    /** The sample project's settings in the server's memory. */
    protected JSONObject project() throws Exception {
        return server.project(LorreRel.getInstance().getProjectId());
    }

    /** Lets the main looper run until the condition holds (at most 10 seconds). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Runs what the SDK has posted to the main looper, so callbacks delivered there can
            // make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short pause lets background work, such as calls to the server, post its
                // results before the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test instead of looping on.
                throw new AssertionError(e);
            }
        }
    }
}
