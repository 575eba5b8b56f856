/*
 * Part of the platform server stand-in (see PlatformServer): the push settings and FCM token of each member, and the
 * log lines and character records the SDK sends (send-log route), kept in the server's memory ("push", "logs",
 * "characters").
 */
package platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

class PushOperations {
    private static final String[] FLAGS = {"push", "night", "ad"};

    static void register(final PlatformServer server) {
        // Saves the flags the call carries (and the FCM token when it has one); answers with all three flags.
        server.rest("POST", "/v1/push", call -> {
            JSONObject body = call.json();
            server.project(body.getString("projectId"));
            String memberId = body.optString("memberId");
            if (memberId.isEmpty()) throw new PlatformServer.Failure(401, "not logged in");
            if (!server.data.has("push")) server.data.put("push", new JSONObject());
            JSONObject member = server.data.getJSONObject("push").optJSONObject(memberId);
            if (member == null) member = new JSONObject().put("push", true).put("night", true).put("ad", true);
            server.data.getJSONObject("push").put(memberId, member);
            if (!body.optString("fcmToken").isEmpty()) member.put("fcmToken", body.getString("fcmToken"));
            JSONObject reply = new JSONObject();
            for (String flag : FLAGS) {
                if (body.has(flag)) member.put(flag, body.getBoolean(flag));
                reply.put(flag, member.getBoolean(flag));
            }
            return reply;
        });
        server.rest("POST", "/v1/log", call -> record(server, "logs", call.json(), "tag", "message"));
        server.rest("POST", "/v1/log/character", call -> record(server, "characters", call.json(), "player_id", "server_id", "name"));
    }

    private static JSONObject record(PlatformServer server, String list, JSONObject entry, String... required) throws Exception {
        server.project(entry.getString("projectId"));
        for (String key : required) {
            if (entry.optString(key).isEmpty()) throw new PlatformServer.Failure(400, key + " is required");
        }
        if (!server.data.has(list)) server.data.put(list, new JSONArray());
        server.data.getJSONArray(list).put(entry.put("receivedAt", System.currentTimeMillis()));
        return new JSONObject().put("result", true);
    }
}
