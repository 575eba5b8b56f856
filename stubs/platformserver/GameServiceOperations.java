/*
 * Part of the platform server stand-in (see PlatformServer): the game-service (Play Games) player of a member, for the
 * Play Games area. A player is bound to one member through a linking of the lower-case provider ("googleplay"), the
 * same one the login's sign-in finds. Game-service sign-in (the player's member, or a new one), the conflict check (a
 * player bound to another member is a conflict, 308; an unbound one is bound to the caller), resolve (bind the player to
 * the caller) and switch (sign in as the player's member). Uses the login area's members and linkings in memory.
 */
package platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

class GameServiceOperations {
    static void register(final PlatformServer server) {
        server.rest("POST", "/v1/auth/gameservice/login", call -> {
            JSONObject body = call.json(), linking = linking(server, body);
            server.project(body.getString("projectId"));
            if (linking == null) {
                JSONObject member = new JSONObject().put("id", UUID.randomUUID().toString()).put("userdata", "{}");
                server.data.getJSONObject("members").put(member.getString("id"), member);
                linking = bind(server, body, member);
            }
            return signIn(server, linking);
        });
        server.rest("POST", "/v1/gameservice/check", call -> {
            JSONObject member = member(server, call.json()), linking = linking(server, call.json());
            if (linking == null) bind(server, call.json(), member);
            else if (!linking.getString("member").equals(member.getString("id"))) {
                throw new PlatformServer.Failure(308, "This game service account is linked to another member.");
            }
            return member;
        });
        server.rest("POST", "/v1/gameservice/resolve", call -> {
            JSONObject member = member(server, call.json()), linking = linking(server, call.json());
            if (linking == null) bind(server, call.json(), member);
            else linking.put("member", member.getString("id"));
            return member;
        });
        server.rest("POST", "/v1/gameservice/switch", call -> {
            member(server, call.json());
            JSONObject linking = linking(server, call.json());
            if (linking == null) throw new PlatformServer.Failure(404, "This game service account is linked to no member.");
            return signIn(server, linking);
        });
    }

    /** The linking of the body's player (provider, providerId), or null when the player is bound to no member. */
    private static JSONObject linking(PlatformServer server, JSONObject body) throws Exception {
        String provider = body.getString("provider").toLowerCase(Locale.ENGLISH), player = body.getString("providerId");
        if (player.isEmpty()) throw new PlatformServer.Failure(400, "providerId is empty");
        JSONArray linkings = server.data.getJSONArray("linkings");
        for (int i = 0; i < linkings.length(); i++) {
            JSONObject linking = linkings.getJSONObject(i);
            if (linking.getString("provider").equals(provider) && linking.getString("providerId").equals(player)) return linking;
        }
        return null;
    }

    private static JSONObject bind(PlatformServer server, JSONObject body, JSONObject member) throws Exception {
        JSONObject linking = new JSONObject().put("id", UUID.randomUUID().toString()).put("member", member.getString("id"))
                .put("provider", body.getString("provider").toLowerCase(Locale.ENGLISH)).put("providerId", body.getString("providerId"));
        server.data.getJSONArray("linkings").put(linking);
        return linking;
    }

    /** A new session of the linking's member (409 when it is withdrawn). */
    private static JSONObject signIn(PlatformServer server, JSONObject linking) throws Exception {
        JSONObject member = server.data.getJSONObject("members").getJSONObject(linking.getString("member"));
        if (member.has("deletedAt")) {
            throw new PlatformServer.Failure(409, new JSONObject().put("message", "This account is scheduled for deletion.")
                    .put("deletedAt", member.getString("deletedAt")).toString());
        }
        return member.put("token", UUID.randomUUID().toString());
    }

    /** The member of the body's session token (401 when none). */
    private static JSONObject member(PlatformServer server, JSONObject body) throws Exception {
        return LoginOperations.member(server.data.getJSONObject("members"), body.optString("token"));
    }
}
