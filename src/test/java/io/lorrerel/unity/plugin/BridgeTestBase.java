package io.lorrerel.unity.plugin;

import static io.lorrerel.LorreRelTestBase.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.PlayGames;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.lorrerel.common.LorreRel;
import platformserver.PlatformServer;

/**
 * Starts the plug-in as Unity does (LorreRelSDKActivity created, started, resumed) with the platform server stand-in
 * running; tests call LorreRelUnityPlugin.SDK and read the UnitySendMessage lines that come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected PlatformServer server;
    protected LorreRelSDKActivity activity;
    private ActivityController<LorreRelSDKActivity> controller;
    /**
     * Index in UnityPlayer.messages of the next message no call has read yet; each message is read
     * once, in order.
     */
    private int read;

    /** What the device holds before the plug-in starts (nothing by default). */
    protected void beforeStart() {
    }

    @Before
    public void startPlugin() {
        server = PlatformServer.start();
        // Cleared before the activity is built, since the plug-in can send messages while it
        // starts and read counts from this test's first one.
        UnityPlayer.messages.clear();
        // Runs after the server is up and before the activity exists, so what it puts on the
        // device is there when the plug-in starts.
        beforeStart();
        controller = Robolectric.buildActivity(LorreRelSDKActivity.class).setup();
        activity = controller.get();
        // Tests begin only once the SDK setup started by the activity has finished.
        waitFor(() -> !LorreRel.getInstance().isSetupInProgress());
    }

    @After
    public void stopPlugin() {
        PlayGames.signOutPlayer();
        if (!LorreRel.getInstance().getToken().isEmpty()) {
            LorreRelUnityPlugin.SDK.logout();
            // Waits so the next test starts with no token.
            waitFor(() -> LorreRel.getInstance().getToken().isEmpty());
        }
        controller.pause().stop().destroy();
    }

    /** The next Unity message, as "method payload". */
    protected String next() {
        waitFor(() -> UnityPlayer.messages.size() > read);
        // Each message must begin with the receiver prefix, e.g.
        // "LorreRelAndroidManager.onLoginSuccess {...}" gives "onLoginSuccess {...}".
        return UnityPlayer.messages.get(read++).substring("LorreRelAndroidManager.".length());
    }

    /** The payload of the next Unity message, which must be a call of that method. */
    protected String await(String method) {
        String message = next();
        assertTrue(message, message.startsWith(method + " "));
        return message.substring(method.length() + 1);
    }

    protected String loginAsGuest() {
        LorreRelUnityPlugin.SDK.login("GUEST");
        return await("onLoginSuccess");
    }

    /** The dialog on top once it shows. */
    protected static Dialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the shown view with that text (or the clickable view holding it) in the dialog on top, as the user does. */
    protected static void click(String text) {
        View view = find(shownDialog().getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth first, and the first match wins; hidden views never match, and contentEquals
        // compares styled text by its characters.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
