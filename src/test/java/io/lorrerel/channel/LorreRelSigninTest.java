/*
 * Checks sign-in through the email, web-page, Facebook and linking paths of the channel singleton.
 * Before each test the six channel implementations are registered under their types. A web login
 * is driven by finding the WebView in the newest dialog and handing the provider's done address
 * straight to its WebViewClient, as if the provider page had redirected there. The listener's line
 * is then read through next(). assertSignedIn compares that line with the member id and token
 * LorreRel holds afterwards, so a pass means the callback and the stored session agree.
 */
package io.lorrerel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.lorrerel.LorreRelTestBase;
import io.lorrerel.channel.apple.signin.LorreRelAppleSignin;
import io.lorrerel.channel.email.LorreRelEmail;
import io.lorrerel.channel.facebook.LorreRelFacebook;
import io.lorrerel.channel.google.signin.LorreRelGoogleSignin;
import io.lorrerel.channel.line.LorreRelLine;
import io.lorrerel.channel.naver.LorreRelNaver;
import io.lorrerel.channel.oauth.LorreRelOAuth;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelSharedPref;
import platformserver.PlatformServer;

public class LorreRelSigninTest extends LorreRelTestBase {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    private LorreRelChannel channel;

    private final LorreRelChannelListener<LorreRelUserInfo> listener = new LorreRelChannelListener<LorreRelUserInfo>() {
        @Override public void onSuccess(LorreRelUserInfo info) { results.add("success " + info.getMemberid() + " " + info.getToken()); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode() + " " + error.getMessage()); }
        @Override public void onCancel() { results.add("cancel"); }
    };

    @Before
    public void addChannels() {
        // Fetched after the base class's setup has finished, then each implementation is
        // registered under its type for the tests below.
        channel = LorreRelChannel.getInstance();
        channel.addChannel(activity, LorreRelChannelType.EMAIL, new LorreRelEmail());
        channel.addChannel(activity, LorreRelChannelType.APPLE, new LorreRelAppleSignin());
        channel.addChannel(activity, LorreRelChannelType.FACEBOOK, new LorreRelFacebook());
        channel.addChannel(activity, LorreRelChannelType.NAVER, new LorreRelNaver());
        channel.addChannel(activity, LorreRelChannelType.LINE, new LorreRelLine());
        channel.addChannel(activity, LorreRelChannelType.OAUTH, new LorreRelOAuth());
    }

    /**
     * Index of the first unread entry in results; next() advances it by one for each callback it
     * returns.
     */
    private int read;

    private String next() {
        waitFor(() -> results.size() > read);
        return results.get(read++);
    }

    private String login(LorreRelChannelType type) {
        channel.login(activity, type, listener);
        return next();
    }

    /**
     * Reads LorreRel after the callback, so the comparison fails if the user info given to the
     * listener differs from the session LorreRel kept.
     */
    private static void assertSignedIn(String result) {
        assertEquals("success " + LorreRel.getInstance().getMemberId() + " " + LorreRel.getInstance().getToken(), result);
    }

    /** The WebView of the login page once it shows. */
    private WebView page() {
        // The login page counts as shown only once the newest dialog is showing. Its WebView is
        // taken as the first child of the dialog's content view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The provider's page navigates to the address (as the user's sign-in there ends). */
    private String navigate(String url) {
        WebView page = page();
        // Calls shouldOverrideUrlLoading directly, so nothing is loaded. The channel reacts as it
        // would when the provider page navigates.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        return next();
    }

    private static String done(String provider, String id) {
        return "http://127.0.0.1:18080/v1/auth/" + provider + "/done?status=1&id=" + id + "&access_token=token-" + id + "&email=" + id + "@example.com";
    }

    @Test
    public void emailRefusesAnEmptyOrWrongPasswordOrAReplyWithoutAToken() {
        channel.setLogin("player@example.com", "");
        // An empty password is refused with code 3 and this exact message.
        assertEquals("failure 3 password is empty.", login(LorreRelChannelType.EMAIL));
        channel.setLogin("player@example.com", "wrong");
        // A wrong password reaches the server, and its 401 comes back as code 2003.
        assertTrue(login(LorreRelChannelType.EMAIL).startsWith("failure 2003 errorCode : 401"));
        // The original handler for POST /v1/login/local is kept so it can be restored in the
        // finally block.
        Map<String, PlatformServer.Rest> rests = ReflectionHelpers.getField(server, "rests");
        PlatformServer.Rest local = rests.get("POST /v1/login/local");
        // This reply is an empty JSON object with no token, which the email channel reports as
        // 4003.
        server.rest("POST", "/v1/login/local", call -> new JSONObject());
        try {
            channel.setLogin("player@example.com", "sample-password");
            assertTrue(login(LorreRelChannelType.EMAIL).startsWith("failure 4003 "));
        } finally {
            server.rest("POST", "/v1/login/local", local);
        }
    }

    @Test
    public void emailAndAppleLoginsFailWithNoDomainStored() {
        // The stored domain is saved and blanked, and the finally block writes it back.
        String domain = LorreRelSharedPref.get(activity, "name_gamepotdevice", "key_domain", "");
        LorreRelSharedPref.set(activity, "name_gamepotdevice", "key_domain", "");
        try {
            channel.setLogin("player@example.com", "sample-password");
            // The email channel refuses with 2003 before sending anything when the domain is
            // blank.
            assertEquals("failure 2003 domain is empty.", login(LorreRelChannelType.EMAIL));
            // Calls the Apple implementation directly, without the channel, to show that it also
            // fails without a domain, here with the network error code.
            new LorreRelAppleSignin().doLogin(activity, 0, listener);
            assertTrue(next().startsWith("failure " + LorreRelError.CODE_SERVER_NETWORK_ERROR + " "));
        } finally {
            LorreRelSharedPref.set(activity, "name_gamepotdevice", "key_domain", domain);
        }
    }

    @Test
    public void unregisterAndALocalUserBeforeLoginAnswerTheListener() {
        List<String> heard = new ArrayList<>();
        LorreRelListener answer = new LorreRelListener<Object>() {
            @Override public void onSuccess(Object result) { heard.add("success"); }
            @Override public void onFailure(LorreRelError error) { heard.add("failure " + error.getCode()); }
        };
        LorreRelGoogleSignin google = new LorreRelGoogleSignin();
        // The Google implementation is initialised first, and only then is it unregistered.
        google.doInit(activity);
        for (LorreRelChannelInterface provider : new LorreRelChannelInterface[]{new LorreRelAppleSignin(), google, new LorreRelEmail(), new LorreRelFacebook()}) {
            provider.doUnregister(activity, answer);
        }
        new LorreRelEmail().doLocalUser(activity, answer);
        // No looper is idled before this check, so each call must answer its listener before the
        // assertion runs. The four unregisters succeed, while a local user asked for before any
        // login fails with 2000.
        assertEquals(Arrays.asList("success", "success", "success", "success", "failure 2000"), heard);
    }

    @Test
    public void webLoginEndsAtTheDoneAddressAndBackCancels() {
        channel.login(activity, LorreRelChannelType.APPLE, listener);
        // The page first loads the Apple auth address carrying the sample project id.
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/v1/auth/apple/page?projectid=lorrerel-sample"));
        // The Apple done address also carries a refresh token.
        assertSignedIn(navigate(done("apple", "apple-1001") + "&refresh_token=apple-refresh-1001"));
        assertEquals(LorreRelChannelType.APPLE, channel.getLastLoginType());

        channel.login(activity, LorreRelChannelType.NAVER, listener);
        page();
        // Backing out of the Naver login dialog reports cancel rather than failure.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("cancel", next());
    }

    @Test
    public void appleLoginKeptOnTheDeviceIsRefreshedAfterADay() throws Exception {
        String key = LorreRelAppleSignin.KEY_USERINFO;
        // Stores Apple user info whose refresh_at lies two days (2 × 86,400,000 ms) in the past,
        // with access token "old".
        LorreRelSharedPref.set(activity, "name_gamepotcommon", key, new JSONObject().put("id", "apple-1001").put("access_token", "old")
                .put("refresh_token", "apple-refresh-1001").put("refresh_at", System.currentTimeMillis() - 2 * 86400000L).toString());
        // The stored info is enough to sign in without showing the web page.
        assertSignedIn(login(LorreRelChannelType.APPLE));
        // The refresh runs after the login result. The stored JSON must lose "old" yet keep the
        // same refresh token.
        waitFor(() -> !LorreRelSharedPref.get(activity, "name_gamepotcommon", key, "").contains("\"old\""));
        assertTrue(LorreRelSharedPref.get(activity, "name_gamepotcommon", key, "").contains("apple-refresh-1001"));
    }

    @Test
    public void facebookLogsInThroughItsLoginCallback() {
        channel.login(activity, LorreRelChannelType.FACEBOOK, listener);
        // The Facebook login starts an activity for a result. Its intent carries the login request
        // the SDK built.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        LoginClient.Request request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token is given the request's own permissions so that it fits the request it answers.
        AccessToken token = new AccessToken("facebook-token-1001", FacebookSdk.getApplicationId(), "facebook-1001", request.getPermissions(), null, null, null, null, null, null);
        // The result comes back through the channel with the original request code, so the channel
        // must route it to the Facebook callback.
        channel.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        assertSignedIn(next());
        assertEquals(LorreRelChannelType.FACEBOOK, channel.getLastLoginType());
    }

    @Test
    public void aLinkedAccountIsNotLinkedAgainAndOnlyAGuestCanLink() {
        login(LorreRelChannelType.GUEST);
        channel.createLinking(activity, LorreRelChannelType.NAVER, listener);
        // Linking Naver to the signed-in guest succeeds and keeps that guest's session.
        assertSignedIn(navigate(done("naver", "naver-link")));
        channel.createLinking(activity, LorreRelChannelType.NAVER, listener);
        // A second link of the same provider is refused with 400 straight away, without showing a
        // page.
        assertEquals("failure 400 This account is already linked.", next());

        channel.login(activity, LorreRelChannelType.LINE, listener);
        // A Line sign-in makes the current member something other than a guest.
        assertSignedIn(navigate(done("line", "line-member")));
        channel.createLinking(activity, LorreRelChannelType.OAUTH, listener);
        // This refusal arrives only after the provider's done address, so the server decides it at
        // linking time.
        assertEquals("failure 400 Only a guest account can be linked this way.", navigate(done("oauth", "oauth-link")));
    }
}
