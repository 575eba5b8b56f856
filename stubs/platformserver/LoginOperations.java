/*
 * Part of the platform server stand-in (see PlatformServer): members and their login, for the login area. Guests by
 * device, sign-in by provider identity (a new identity makes a new member), linkings, userdata, withdrawal and the
 * member plug-in login. A withdrawn member's sign-in is refused with 409, a sign-in during the project's maintenance
 * with 411. Members live in the server's memory (top-level keys guests, members, linkings).
 */
package platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;

class LoginOperations {
    static void register(final PlatformServer server) throws Exception {
        final JSONObject guests = new JSONObject(), members = new JSONObject();
        final JSONArray linkings = new JSONArray();
        server.data.put("guests", guests).put("members", members).put("linkings", linkings);

        server.graphql("Guest", (variables, call) -> new JSONObject().put("guest", guests.opt(variables.getString("deviceId"))));
        server.graphql("createGuest", (variables, call) -> {
            JSONObject guest = new JSONObject().put("project_id", variables.getString("projectId")).put("id", UUID.randomUUID().toString())
                    .put("device_id", variables.getString("deviceId")).put("user_id", variables.getString("userId"))
                    .put("password", variables.opt("password")).put("userdata", variables.opt("userData"));
            guests.put(guest.getString("device_id"), guest);
            return new JSONObject().put("createGuest", new JSONObject().put("guest", guest));
        });
        server.graphql("signInV3", (variables, call) -> new JSONObject().put("signInV3", signIn(server, variables)));
        server.rest("POST", "/v1/login/plugin", call -> signIn(server, call.json()));
        server.graphql("Linkings", (variables, call) -> {
            String member = member(members, call.headers.getFirst("token")).getString("id");
            JSONArray edges = new JSONArray();
            for (int i = 0; i < linkings.length(); i++) {
                JSONObject linking = linkings.getJSONObject(i);
                if (linking.getString("member").equals(member)) edges.put(new JSONObject().put("node", linking));
            }
            return new JSONObject().put("linkings", new JSONObject().put("edges", edges));
        });
        server.rest("POST", "/v1/member/userdata", call -> {
            JSONObject member = member(members, call.json().optString("token"));
            if (call.json().has("userdata")) member.put("userdata", call.json().getString("userdata"));
            return new JSONObject().put("userdata", member.optString("userdata", "{}"));
        });
        server.rest("POST", "/v1/member/delete", call -> {
            JSONObject member = member(members, call.json().optString("token"));
            member.put("deletedAt", Instant.now().plusMillis(server.data.getJSONObject("login").getLong("withdrawMillis")).toString());
            member.remove("token");
            return new JSONObject().put("id", member.getString("id"));
        });
        server.rest("POST", "/v1/linking/create", call -> {
            JSONObject body = call.json(), member = member(members, body.optString("token"));
            if (linking(linkings, body.getString("provider"), body.getString("providerId")) != null) {
                throw new PlatformServer.Failure(400, "This account is already linked.");
            }
            JSONObject guest = null;
            for (int i = 0; i < linkings.length(); i++) {
                JSONObject linking = linkings.getJSONObject(i);
                if (linking.getString("member").equals(member.getString("id")) && linking.getString("provider").equals("guest")) guest = linking;
            }
            if (guest == null) throw new PlatformServer.Failure(400, "Only a guest account can be linked this way.");
            // The provider account joins the guest's member, beside its guest linking.
            JSONObject linking = new JSONObject().put("id", UUID.randomUUID().toString()).put("member", member.getString("id"))
                    .put("provider", body.getString("provider")).put("providerId", body.getString("providerId"));
            linkings.put(linking);
            return new JSONObject().put("id", linking.getString("id"));
        });
        server.rest("POST", "/v1/linking/delete", call -> {
            JSONObject body = call.json();
            String member = member(members, body.optString("token")).getString("id");
            String id = new String(Base64.getDecoder().decode(body.getString("id")), StandardCharsets.UTF_8).replaceFirst("^Linking:", "");
            for (int i = 0; i < linkings.length(); i++) {
                JSONObject linking = linkings.getJSONObject(i);
                if (linking.getString("id").equals(id) && linking.getString("member").equals(member)) {
                    linkings.remove(i);
                    return new JSONObject().put("id", id);
                }
            }
            throw new PlatformServer.Failure(404, "There is no such link.");
        });
    }

    /** Signs the identity in (411 during maintenance, 409 when withdrawn): its member, or a new one, with a new token. */
    private static JSONObject signIn(PlatformServer server, JSONObject input) throws Exception {
        JSONObject project = server.project(input.getString("projectId"));
        JSONObject maintenance = project.optJSONObject("maintenance");
        long now = System.currentTimeMillis();
        if (maintenance != null && now >= maintenance.optLong("startedAt") && now < maintenance.optLong("endedAt")) {
            JSONArray messages = maintenance.optJSONArray("message");
            throw new PlatformServer.Failure(411, new JSONObject().put("url", maintenance.optString("url"))
                    .put("localeMessage", messages == null ? "" : messages.getJSONObject(0).optString("value"))
                    .put("startedAt", maintenance.optString("startedAt")).put("endedAt", maintenance.optString("endedAt")).toString());
        }
        String provider = input.getString("provider"), providerId = input.optString("providerId");
        if (providerId.isEmpty()) throw new PlatformServer.Failure(400, "providerId is empty");
        JSONObject guests = server.data.getJSONObject("guests"), members = server.data.getJSONObject("members");
        JSONArray linkings = server.data.getJSONArray("linkings");
        if (provider.equals("guest")) {
            boolean known = false;
            for (Iterator<String> devices = guests.keys(); devices.hasNext(); ) {
                JSONObject guest = guests.getJSONObject(devices.next());
                known |= guest.getString("user_id").equals(providerId) && guest.optString("password").equals(input.optString("providerToken"));
            }
            if (!known) throw new PlatformServer.Failure(401, "unknown guest");
        }
        JSONObject linking = linking(linkings, provider, providerId);
        if (linking == null) {
            JSONObject member = new JSONObject().put("id", UUID.randomUUID().toString()).put("userdata", "{}");
            members.put(member.getString("id"), member);
            linking = new JSONObject().put("id", UUID.randomUUID().toString()).put("member", member.getString("id"))
                    .put("provider", provider).put("providerId", providerId);
            linkings.put(linking);
        }
        JSONObject member = members.getJSONObject(linking.getString("member"));
        if (member.has("deletedAt")) {
            throw new PlatformServer.Failure(409, new JSONObject().put("message", "This account is scheduled for deletion.")
                    .put("deletedAt", member.getString("deletedAt")).toString());
        }
        member.put("token", UUID.randomUUID().toString());
        return new JSONObject().put("id", member.getString("id")).put("projectId", input.getString("projectId"))
                .put("email", input.optString("providerEmail")).put("token", member.getString("token"))
                .put("provider", provider).put("providerId", providerId);
    }

    private static JSONObject linking(JSONArray linkings, String provider, String providerId) throws Exception {
        for (int i = 0; i < linkings.length(); i++) {
            JSONObject linking = linkings.getJSONObject(i);
            if (linking.getString("provider").equals(provider) && linking.getString("providerId").equals(providerId)) return linking;
        }
        return null;
    }

    /** The member whose session token this is (401 when none). */
    static JSONObject member(JSONObject members, String token) throws Exception {
        for (Iterator<String> ids = members.keys(); ids.hasNext(); ) {
            JSONObject member = members.getJSONObject(ids.next());
            if (token != null && !token.isEmpty() && token.equals(member.optString("token"))) return member;
        }
        throw new PlatformServer.Failure(401, "not signed in");
    }
}
