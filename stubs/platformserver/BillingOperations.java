/*
 * Part of the platform server stand-in (see PlatformServer): the purchase operations. createPurchase records a store
 * purchase once its receipt is checked (a receipt already used -> 405) and lifts the voided purchase it repays; with
 * no receipt it records a purchase the game made through another payment. Voided purchases are kept per member,
 * third-party payment items per project (data file: "voidedPurchases", "thirdPaymentItems"); purchases in memory.
 */
package platformserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

class BillingOperations {
    static void register(final PlatformServer server) {
        server.graphql("createPurchase", (variables, call) -> {
            server.project(variables.getString("projectId"));
            JSONArray purchases = server.data.optJSONArray("purchases");
            if (purchases == null) server.data.put("purchases", purchases = new JSONArray());
            String receipt = variables.getString("receipt"), orderId = variables.getString("orderId");
            for (int i = 0; i < purchases.length(); i++) {
                JSONObject used = purchases.getJSONObject(i);
                if (receipt.equals(used.getString("receipt")) && (!receipt.isEmpty() || orderId.equals(used.getString("orderId"))))
                    throw new PlatformServer.Failure(405, "the purchase was already provided: " + used.getString("id"));
            }
            if ("mycard".equals(variables.getString("paymentId"))) StoresOperations.checkMycard(server, variables);
            else if (!receipt.isEmpty()) {
                // A store receipt must be a purchased receipt of the item bought.
                JSONObject store = new JSONObject(receipt);
                if (!variables.getString("itemId").equals(store.optString("productId")) || store.optInt("purchaseState") != 0)
                    throw new PlatformServer.Failure(400, "the receipt is not a purchase of " + variables.getString("itemId"));
            }
            String voidedId = new JSONObject(variables.optString("userdata", "{}")).optString("voidedId");
            if (!voidedId.isEmpty()) lift(server.data.optJSONObject("voidedPurchases"), voidedId);
            JSONObject purchase = new JSONObject(variables.toString()).put("id", "purchase-" + (purchases.length() + 1));
            purchases.put(purchase);
            return new JSONObject().put("createPurchase", new JSONObject().put("purchase", purchase));
        });
        server.rest("GET", "/v1/purchase/voided", call -> {
            JSONObject members = server.data.optJSONObject("voidedPurchases");
            JSONArray voided = members == null ? null : members.optJSONArray(call.query.getOrDefault("memberId", ""));
            return voided == null ? new JSONArray() : voided;
        });
        server.rest("GET", "/v1/purchase/thirdpayments", call -> {
            server.project(call.query.getOrDefault("projectId", ""));
            JSONArray items = server.data.getJSONObject("thirdPaymentItems").optJSONArray(call.query.get("projectId"));
            return items == null ? new JSONArray() : items;
        });
    }

    /** Removes the voided purchase of that id from its member's list: it has been paid again. */
    private static void lift(JSONObject members, String voidedId) throws Exception {
        if (members == null) return;
        for (Iterator<String> member = members.keys(); member.hasNext(); ) {
            JSONArray voided = members.getJSONArray(member.next());
            for (int i = 0; i < voided.length(); i++) if (voidedId.equals(voided.getJSONObject(i).getString("id"))) voided.remove(i--);
        }
    }
}
