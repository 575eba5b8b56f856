/*
 * Part of the platform server stand-in (see PlatformServer): the push settings and FCM token of each member (kept on
 * the member, found by its session token), and the log lines and character records the SDK sends (send-log route),
 * kept in the server's memory ("logs", "characters").
 */
package platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

class PushOperations {
    private static final String[] FLAGS = {"push", "night", "ad"};

    static void register(final PlatformServer server) {
        // Saves the flags the call carries (and the FCM token when it has one) on the member; answers with all three.
        server.rest("POST", "/v1/push", call -> {
            JSONObject body = call.json();
            JSONObject member = LoginOperations.member(server.data.getJSONObject("members"), body.optString("token"));
            if (!body.optString("fcmToken").isEmpty()) member.put("fcmToken", body.getString("fcmToken"));
            JSONObject reply = new JSONObject();
            for (String flag : FLAGS) {
                if (body.has(flag)) member.put(flag, body.getBoolean(flag));
                reply.put(flag, member.optBoolean(flag, true));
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
