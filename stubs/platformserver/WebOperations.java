/*
 * Part of the platform server stand-in (see PlatformServer): the image notices of a project (all of a store, or those
 * of one type) with their images per language under a base URL, the images themselves, coupons (each redeemed once per
 * member; the members who used one are kept in the server's memory) and the dashboard's web pages the SDK opens (notice,
 * CS, FAQ, coupon, terms, privacy, refund), plain pages that close through the SDK's JavaScript interface.
 */
package platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class WebOperations {
    private static final String[] PAGES = {"/notice", "/cs", "/faq", "/coupon", "/cs/term", "/cs/privacy", "/cs/refund"};

    static void register(final PlatformServer server) {
        server.graphql("NoticeCount", (variables, call) -> notices(server, variables, call, null));
        server.graphql("NoticeType", (variables, call) -> notices(server, variables, call, variables.getString("type")));
        server.rest("POST", "/v1/coupon", call -> {
            JSONObject body = call.json(), coupon = server.project(body.getString("projectId")).getJSONObject("coupons").optJSONObject(body.optString("coupon"));
            String memberId = LoginOperations.member(server.data.getJSONObject("members"), body.optString("token")).getString("id");
            if (coupon == null) throw new PlatformServer.Failure(404, "The coupon does not exist.");
            JSONArray usedBy = coupon.getJSONArray("usedBy");
            for (int i = 0; i < usedBy.length(); i++) {
                if (memberId.equals(usedBy.getString(i))) throw new PlatformServer.Failure(409, "The coupon was already used.");
            }
            usedBy.put(memberId);
            return new JSONObject().put("coupon", body.getString("coupon")).put("userData", body.optString("userData"));
        });
        // One solid colour per image name, so each notice and language shows a picture of its own.
        server.rest("GET", "/notice/image", call -> {
            BufferedImage image = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
            int color = Color.HSBtoRGB((call.query.getOrDefault("name", "").hashCode() & 0xff) / 255f, 0.5f, 0.9f);
            for (int x = 0; x < 600; x++) for (int y = 0; y < 300; y++) image.setRGB(x, y, color);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new PlatformServer.Content("image/png", png.toByteArray());
        });
        for (final String page : PAGES) {
            server.rest("GET", page, call -> new PlatformServer.Content("text/html; charset=utf-8", ("<html><body><h1>" + page
                    + "</h1><script>function onClose() { LorreRelInterface.CloseWindow('{\"status\":0,\"message\":\"closed\"}'); }</script>"
                    + "<button onclick=\"onClose()\">Close</button></body></html>").getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** The notices of the store (and of the type, when one is asked), with the base URL their image paths are under. */
    private static JSONObject notices(PlatformServer server, JSONObject variables, PlatformServer.Call call, String type) throws Exception {
        JSONArray all = server.project(variables.getString("projectId")).getJSONArray("notices"), edges = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject notice = all.getJSONObject(i);
            String store = notice.optString("store_id");
            if ((store.isEmpty() || store.equals(variables.getString("storeId"))) && (type == null || type.equals(notice.optString("type")))) {
                edges.put(new JSONObject().put("node", notice));
            }
        }
        return new JSONObject().put("noticeApp", new JSONObject().put("edges", edges)
                .put("baseUrl", "http://" + call.headers.getFirst("Host") + "/notice/image?name="));
    }
}
