/*
 * Part of the platform server stand-in (see PlatformServer): the terms agreement operations. The agree e-mail sends a
 * verification code (kept per address in memory, "agreeEmailCodes"; here the code is printed, not mailed) and checks it; setGDPR
 * keeps a member's consent ("gdpr", by project and member).
 */
package platformserver;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.regex.Pattern;

class AgreeOperations {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final PlatformServer server) {
        server.rest("POST", "/v1/agree/email/send", call -> {
            String email = call.json().optString("email");
            if (!EMAIL.matcher(email).matches()) throw new PlatformServer.Failure(400, "invalid email: " + email);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            memory(server, "agreeEmailCodes").put(email, code);
            System.out.println("  mail to " + email + ": " + code);
            return new JSONObject().put("email", email);
        });
        server.rest("POST", "/v1/agree/email/check", call -> {
            JSONObject body = call.json();
            String email = body.optString("email");
            String code = memory(server, "agreeEmailCodes").optString(email, null);
            if (code == null || !code.equals(body.optString("code"))) throw new PlatformServer.Failure(400, "wrong verification code");
            return new JSONObject().put("email", email).put("verified", true);
        });
        server.graphql("setGDPR", (variables, call) -> {
            String projectId = variables.getString("projectId"), memberId = variables.optString("memberId");
            server.project(projectId);
            if (memberId.isEmpty()) throw new PlatformServer.Failure(4, "not logged in");
            JSONObject gdpr = variables.getJSONObject("gdpr");
            memory(server, "gdpr").put(projectId + "/" + memberId, gdpr);
            return new JSONObject().put("setGDPR", gdpr);
        });
    }

    private static JSONObject memory(PlatformServer server, String key) throws Exception {
        if (!server.data.has(key)) server.data.put(key, new JSONObject());
        return server.data.getJSONObject(key);
    }
}
