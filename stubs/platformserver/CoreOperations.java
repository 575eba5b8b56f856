/*
 * Part of the platform server stand-in (see PlatformServer): the core operations of the SDK's start, initialize and
 * app status (maintenance / update), answered from the project settings of the data file.
 */
package platformserver;

import org.json.JSONObject;

class CoreOperations {
    static void register(final PlatformServer server) {
        server.graphql("InitializeV2", (variables, call) -> {
            JSONObject project = server.project(variables.getString("projectId"));
            String store = variables.getString("storeId");
            return new JSONObject().put("initializeV2", new JSONObject()
                    .put("platform", "android")
                    .put("country", project.opt("country"))
                    .put("language", project.opt("language"))
                    .put("remote_ip", call.remoteIp)
                    .put("sendbox", project.opt("sendbox"))
                    .put("project", project.opt("project"))
                    .put("maintenance", maintenance(project))
                    .put("update", update(project, store))
                    .put("itemlist", project.opt("itemlist"))
                    .put("config", project.opt("config")));
        });
        server.graphql("CheckAppStatus", (variables, call) -> {
            JSONObject project = server.project(variables.getString("projectId"));
            return new JSONObject().put("maintenanceApp", maintenance(project))
                    .put("updateApp", update(project, variables.optString("storeId", "google")));
        });
        server.graphql("InitializeUrls", (variables, call) ->
                new JSONObject().put("initializeUrls", server.project(variables.getString("projectId")).opt("urls")));
    }

    /** The project's maintenance while it is running (startedAt <= now < endedAt, in milliseconds). */
    private static Object maintenance(JSONObject project) {
        JSONObject maintenance = project.optJSONObject("maintenance");
        long now = System.currentTimeMillis();
        if (maintenance == null || now < maintenance.optLong("startedAt") || now >= maintenance.optLong("endedAt")) return null;
        return maintenance;
    }

    /** The latest version published in the store, with the project's app ids. */
    private static Object update(JSONObject project, String store) throws Exception {
        JSONObject update = project.getJSONObject("update").optJSONObject(store);
        if (update == null) return null;
        return new JSONObject(update.toString()).put("store_id", store)
                .put("project_id", new JSONObject().put("app_id", project.getJSONObject("project").opt("app_id")));
    }
}
