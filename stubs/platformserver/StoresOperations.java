/*
 * Part of the platform server stand-in (see PlatformServer): MyCard, where the server stands in for MyCard's own
 * service too. An auth code is issued for one item of the project at the price in the project's "mycard" prices
 * (data file); a MyCard purchase is checked against its auth code: issued for that item, paid in that amount and
 * currency. Issued auth codes are kept in memory ("mycardAuthCodes").
 */
package platformserver;

import org.json.JSONObject;

import java.util.UUID;

class StoresOperations {
    static void register(final PlatformServer server) {
        server.rest("POST", "/v1/purchase/mycard/authcode", call -> {
            JSONObject body = call.json();
            JSONObject price = server.project(body.optString("projectId")).getJSONObject("mycard").optJSONObject(body.optString("productId"));
            if (price == null) throw new PlatformServer.Failure(400, "no MyCard price for the item: " + body.optString("productId"));
            JSONObject codes = server.data.optJSONObject("mycardAuthCodes");
            if (codes == null) server.data.put("mycardAuthCodes", codes = new JSONObject());
            String authCode = UUID.randomUUID().toString();
            codes.put(authCode, new JSONObject(price.toString()).put("projectId", body.optString("projectId")).put("productId", body.optString("productId")));
            return new JSONObject().put("authCode", authCode);
        });
    }

    /** A MyCard purchase (auth code as its signature, MyCard's payment result as its receipt) must pay what its auth code was issued for. */
    static void checkMycard(PlatformServer server, JSONObject variables) throws Exception {
        JSONObject codes = server.data.optJSONObject("mycardAuthCodes");
        JSONObject issued = codes == null ? null : codes.optJSONObject(variables.getString("signature"));
        JSONObject receipt = new JSONObject(variables.getString("receipt"));
        if (issued == null || !issued.getString("projectId").equals(variables.getString("projectId"))
                || !issued.getString("productId").equals(variables.getString("itemId")))
            throw new PlatformServer.Failure(400, "the auth code was not issued for " + variables.getString("itemId"));
        if (!"3".equals(receipt.optString("payResult")) || !issued.getString("amount").equals(receipt.optString("amount"))
                || !issued.getString("currency").equals(receipt.optString("currency")))
            throw new PlatformServer.Failure(400, "the MyCard payment is not a payment of " + issued);
    }
}
