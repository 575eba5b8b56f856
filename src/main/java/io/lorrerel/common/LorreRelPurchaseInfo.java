package io.lorrerel.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model to save purchase information.
 */

public class LorreRelPurchaseInfo {
    /**
     * Strings default to "" (price to "0"), while uniqueId, signature and originalJSONData are
     * taken from the constructor as given and may be null.
     */
    private String adjustKey = "";
    private String price = "0";
    private String productId = "";
    private String currency = "";
    private String orderId = "";
    private String productName = "";
    private String lorrerelOrderId = "";
    private String uniqueId;
    private String signature;
    private String originalJSONData;

    private String serverId = ""; // 서버id
    private String playerId = ""; // 캐릭터 id
    private String etc = ""; // 기타

    /**
     * Instantiates a new purchase info.
     *
     * @param uniqueId         the unique id
     * @param signature        the signature
     * @param originalJSONData the original json data
     */
    public LorreRelPurchaseInfo(String uniqueId, String signature, String originalJSONData) {
        this.uniqueId = uniqueId;
        this.signature = signature;
        this.originalJSONData = originalJSONData;
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * Sets price.
     *
     * @param price the price
     * @return this instance
     */
    public LorreRelPurchaseInfo setPrice(String price) {
        // Setters that return this can be chained; the lorrerel order id, adjust key, server,
        // player and etc setters return void and cannot be chained.
        this.price = price;
        return this;
    }

    /**
     * Gets product id.
     *
     * @return the product id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Sets product id.
     *
     * @param productId the product id
     * @return this instance
     */
    public LorreRelPurchaseInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    /**
     * Gets lorrerel order id.
     *
     * @return the lorrerel order id
     */
    public String getLorrerelOrderId() {
        return lorrerelOrderId;
    }

    /**
     * Sets lorrerel order id.
     *
     * @param lorrerelOrderId the lorrerel order id
     */
    public void setLorrerelOrderId(String lorrerelOrderId) {
        this.lorrerelOrderId = lorrerelOrderId;
    }

    /**
     * Gets currency.
     *
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Sets currency.
     *
     * @param currency the currency
     * @return this instance
     */
    public LorreRelPurchaseInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Gets order id.
     *
     * @return the order id
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Sets order id.
     *
     * @param orderId the order id
     * @return this instance
     */
    public LorreRelPurchaseInfo setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    /**
     * Gets product name.
     *
     * @return the product name
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Sets product name.
     *
     * @param productName the product name
     * @return this instance
     */
    public LorreRelPurchaseInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    /**
     * Gets adjust key.
     *
     * @return the adjust key
     */
    public String getAdjustKey() {
        return adjustKey;
    }

    /**
     * Sets adjust key.
     *
     * @param adjustKey the adjust key
     */
    public void setAdjustKey(String adjustKey) {
        this.adjustKey = adjustKey;
    }

    /**
     * Gets unique id.
     *
     * @return the unique id
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Gets signature.
     *
     * @return the signature
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Gets original json data.
     *
     * @return the original json data
     */
    public String getOriginalJSONData() {
        return originalJSONData;
    }

    /**
     * Gets server id.
     *
     * @return the server id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * Sets server id.
     *
     * @param serverId the server id
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Gets player id.
     *
     * @return the player id
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Sets player id.
     *
     * @param playerId the player id
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * Gets etc.
     *
     * @return the etc
     */
    public String getEtc() {
        return etc;
    }

    /**
     * Sets etc.
     *
     * @param etc the etc
     */
    public void setEtc(String etc) {
        this.etc = etc;
    }

    /**
     * Returns model information in json format.
     *
     * @return model information in json format
     */
    public String toJSONString() {
        // A JSONException partway through stops adding fields, so the string returned can hold
        // only the fields put before the failure. org.json omits keys whose value is null.
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("productId", productId);
            object.put("signature", signature);
            object.put("uniqueId", uniqueId);
            object.put("originalJSONData", originalJSONData);
            object.put("price", price);
            object.put("currency", currency);
            object.put("productName", productName);
            object.put("adjustKey", adjustKey);
            object.put("lorrerelOrderId", lorrerelOrderId);
            object.put("serverId", serverId);
            object.put("playerId", playerId);
            object.put("etc", etc);
        } catch (JSONException e) {
            LorreRelLog.e("NBillingResult toJSONString fail!", e);
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return "LorreRelPurchaseInfo{" +
                "adjustKey='" + adjustKey + '\'' +
                ", price='" + price + '\'' +
                ", productId='" + productId + '\'' +
                ", currency='" + currency + '\'' +
                ", orderId='" + orderId + '\'' +
                ", productName='" + productName + '\'' +
                ", lorrerelOrderId='" + lorrerelOrderId + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", playerId='" + playerId + '\'' +
                ", etc='" + etc + '\'' +
                ", signature='" + signature + '\'' +
                ", originalJSONData='" + originalJSONData + '\'' +
                '}';
    }
}
