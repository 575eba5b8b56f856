/* Stand-in for Play Games Services v2 (not served here): sign-in and server access. See PlayGames. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    /** Not authenticated while the user has not signed in to Play Games. */
    public Task<AuthenticationResult> signIn() {
        // Shows no sign-in screen, unlike Play Games.
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }

    /** A new one-time server auth code for the signed-in player. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        return PlayGames.forPlayer(UUID.randomUUID().toString());
    }
}
