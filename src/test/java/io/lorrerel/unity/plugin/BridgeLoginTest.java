/*
 * Covers the Unity bridge's login paths: guest, email, web channels, Google through its own page,
 * a third-party id, the login dialog, withdrawal, linking, server-kept user data, and the game
 * service with its conflicts, achievements and leaderboards. Web sign-ins are finished by making
 * the dialog's WebView navigate to an address through its WebViewClient, as the provider's page
 * would. Results arrive as JSON through await on the named Unity callback, and memberOf pulls the
 * member id from them.
 */
package io.lorrerel.unity.plugin;

import static io.lorrerel.LorreRelTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.games.PlayGames;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import io.lorrerel.common.LorreRel;
import io.lorrerel.unity.plugin.LorreRelUnityPlugin.SDK;

/** Logins, linking and the game service, as Unity calls them. */
public class BridgeLoginTest extends BridgeTestBase {
    /**
     * A random id per test instance keeps members, linkings and game service scores of earlier
     * runs from matching.
     */
    private final String player = UUID.randomUUID().toString();

    /** The provider's page navigates to the platform server's done address, as the user's sign-in there ends. */
    private void signInOnThePage(String provider, String id) {
        // The token is derived from the id, so id naver-2001 signs in with token-naver-2001.
        navigate("http://127.0.0.1:18080/v1/auth/" + provider + "/done?status=1&id=" + id + "&access_token=token-" + id + "&email=" + id + "@example.com");
    }

    /** The login page shown in a dialog navigates to the address. */
    private static void navigate(String url) {
        WebView page = page();
        // Goes through shouldOverrideUrlLoading, as a link followed on the page would, so the
        // SDK's own client sees the address.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    private static WebView page() {
        // Takes the login page as the first child of the dialog's content view, so it depends on
        // that layout.
        return (WebView) ((ViewGroup) shownDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String memberOf(String userInfo) throws Exception {
        return new JSONObject(userInfo).getString("memberid");
    }

    @Test
    public void guestLoginIsTheLastLoginTypeUntilLogout() throws Exception {
        String member = memberOf(loginAsGuest());
        assertEquals(LorreRel.getInstance().getMemberId(), member);
        assertEquals("GUEST", SDK.getLastLoginType());
        SDK.logout();
        await("onLogoutSuccess");
        assertEquals("NONE", SDK.getLastLoginType());
    }

    @Test
    public void emailLogin() throws Exception {
        SDK.loginWithEmail("player@example.com", "sample-password");
        assertEquals("player@example.com", new JSONObject(await("onLoginSuccess")).getString("email"));
        assertEquals("EMAIL", SDK.getLastLoginType());
    }

    @Test
    public void webChannelLogin() throws Exception {
        SDK.login("NAVER");
        signInOnThePage("naver", "naver-2001");
        String member = memberOf(await("onLoginSuccess"));
        assertEquals(SDK.getMemberId(), member);
    }

    @Test
    public void googleLoginThroughItsPageThenLogout() throws Exception {
        SDK.login("GOOGLE");
        // The first load is the authorization request, and the answer is built from its
        // redirect_uri, state and nonce.
        Uri auth = Uri.parse(shadowOf(page()).getLastLoadedUrl());
        // An access_denied error in the fragment, with the matching state, must end in
        // onLoginFailure.
        navigate(auth.getQueryParameter("redirect_uri") + "#error=access_denied&state=" + auth.getQueryParameter("state"));
        await("onLoginFailure");
        SDK.login("GOOGLE");
        auth = Uri.parse(shadowOf(page()).getLastLoadedUrl());
        // The claims carry a subject unique to this run, the request's nonce and an expiry one
        // hour ahead, current seconds plus 3600.
        String claims = new JSONObject().put("sub", "google-" + player).put("email", "google@example.com")
                .put("nonce", auth.getQueryParameter("nonce")).put("exp", System.currentTimeMillis() / 1000 + 3600).toString();
        // Three dot-separated parts where only the middle one carries the claims, as URL-safe
        // Base64 without padding.
        String idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
        navigate(auth.getQueryParameter("redirect_uri") + "#id_token=" + idToken + "&state=" + auth.getQueryParameter("state"));
        await("onLoginSuccess");
        assertEquals("GOOGLE", SDK.getLastLoginType());
        // its only linking: once it is deleted, no linking is left to log in with
        SDK.deleteLinking("GOOGLE");
        // Deleting the account's only linking must fail with code 4001.
        assertEquals(4001, new JSONObject(await("onDeleteLinkingFailure")).getInt("code"));
        SDK.logout();
        await("onLogoutSuccess");
        assertEquals("NONE", SDK.getLastLoginType());
    }

    @Test
    public void thirdPartyLogin() {
        SDK.loginByThirdPartySDK("game-user-2001");
        await("onLoginSuccess");
        // A third-party id login is listed under the thirdpartysdk provider alone.
        assertEquals("[{\"provider\":\"thirdpartysdk\"}]", SDK.getLinkedList());
    }

    @Test
    public void loginDialogLogsInOrExits() {
        // loginTypes is a comma-separated list; the first dialog is answered by its guest button
        // text.
        SDK.showLoginWithUI("{\"loginTypes\":\"guest,apple\"}");
        click("Play as guest");
        await("onLoginSuccess");
        SDK.showLoginWithUI("{\"loginTypes\":\"guest\"}");
        // A back key on the dialog must end with onLoginExit.
        shownDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await("onLoginExit");
    }

    @Test
    public void withdraw() {
        loginAsGuest();
        SDK.deleteMember();
        await("onDeleteMemberSuccess");
        assertEquals("NONE", SDK.getLastLoginType());
    }

    @Test
    public void guestLinksAndUnlinksAWebAccount() {
        loginAsGuest();
        SDK.createLinking("NAVER");
        signInOnThePage("naver", "naver-" + player);
        await("onCreateLinkingSuccess");
        assertTrue(SDK.isLinked("NAVER"));
        // The new linking is listed before guest and becomes the last login type; deleting it
        // falls back to GUEST.
        assertEquals("[{\"provider\":\"naver\"},{\"provider\":\"guest\"}]", SDK.getLinkedList());
        assertEquals("NAVER", SDK.getLastLoginType());
        SDK.deleteLinking("NAVER");
        await("onDeleteLinkingSuccess");
        assertFalse(SDK.isLinked("NAVER"));
        assertEquals("GUEST", SDK.getLastLoginType());
    }

    @Test
    public void userDataIsKeptOnTheServerForTheMember() {
        loginAsGuest();
        SDK.setUserData("{\"lv\":3}");
        await("onSetUserDataSuccess");
        SDK.logout();
        await("onLogoutSuccess");
        loginAsGuest();
        // Read after logging out and in again, so the value cannot come from the earlier session.
        assertEquals("{\"lv\":3}", SDK.getUserData());
    }

    @Test
    public void quotedUserDataIsUnwrappedAndAnythingButAnObjectFails() throws Exception {
        loginAsGuest();
        // A JSON string holding an object is unwrapped and stored as the object itself.
        SDK.setUserData("\"{\\\"lv\\\":4}\"");
        await("onSetUserDataSuccess");
        assertEquals("{\"lv\":4}", SDK.getUserData());
        SDK.setUserData("[4]");
        // Any value that is not an object, here an array, must fail with code -1000.
        assertEquals(-1000, new JSONObject(await("onSetUserDataFailure")).getInt("code"));
    }

    @Test
    public void gameServiceSignIn() throws Exception {
        SDK.signInWithGameService();
        // With no game player signed in the call must end in onLoginCancel.
        await("onLoginCancel");
        PlayGames.signInPlayer(player, "Player");
        SDK.signInWithGameService();
        String member = memberOf(await("onLoginSuccess"));
        assertEquals(SDK.getMemberId(), member);
        assertEquals("GOOGLEPLAY", SDK.getLastLoginType());
    }

    @Test
    public void gameServiceConflictIsResolvedEitherWay() throws Exception {
        PlayGames.signInPlayer(player, "Player");
        SDK.loginByThirdPartySDK("first-" + player);
        String first = memberOf(await("onLoginSuccess"));
        SDK.loginByThirdPartySDK("second-" + player);
        // A second third-party id while the same game player is signed in raises a conflict whose
        // memberid is the second member.
        String second = memberOf(await("onGameServiceConflict"));

        SDK.showConflictAccountPopup();
        // The negative button keeps the first member.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(first, memberOf(await("onLoginSuccess")));
        SDK.loginByThirdPartySDK("second-" + player);
        await("onGameServiceConflict");
        SDK.signInResolverConflict();
        assertEquals(second, memberOf(await("onLoginSuccess")));
        SDK.loginByThirdPartySDK("first-" + player);
        await("onGameServiceConflict");
        // The login here asked for the first member, yet signInSwitchAccount must give the second.
        SDK.signInSwitchAccount();
        assertEquals(second, memberOf(await("onLoginSuccess")));
    }

    @Test
    public void achievementsAreUnlockedIncrementedLoadedAndShown() {
        PlayGames.signInPlayer(player, "Player");
        SDK.unlockAchievement("first-win");
        SDK.incrementAchievement("ten-wins", "3");
        SDK.loadAchievement();
        // The unlocked achievement reports zero steps; the incremented one reports 3, taken from
        // the string argument.
        assertEquals("[{\"id\":\"first-win\",\"unlocked\":true,\"currentSteps\":0},{\"id\":\"ten-wins\",\"unlocked\":false,\"currentSteps\":3}]",
                await("onLoadAchievementSuccess"));
        SDK.showAchievement();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void leaderboardScoreIsSubmittedAndShown() {
        PlayGames.signInPlayer(player, "Player");
        SDK.submitScoreLeaderboard("top", "120");
        // Reads the static scores map of PlayGames, keyed by player then leaderboard; the string
        // score 120 must be stored as a long.
        Map<String, Map<String, Long>> scores = ReflectionHelpers.getStaticField(PlayGames.class, "scores");
        assertEquals(Long.valueOf(120), scores.get(player).get("top"));
        SDK.showLeaderboard();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
