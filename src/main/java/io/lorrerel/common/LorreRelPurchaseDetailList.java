/*
 * Holds a list of store product entries and serialises them to JSON, one entry at a time or the
 * whole list as an array. Each entry keeps a product id, type, display price, a numeric amount or
 * micros value, currency code, title, description and subscription offers; each constructor fills
 * a different subset. Every serialiser first needs the SDK's application context and returns null
 * without it. It then reads the store name from a string resource. For the ONE store,
 * price_with_currency gets the currency symbol prefixed and subscription offers are left out; for
 * any other store it repeats the price text unchanged.
 */
package io.lorrerel.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model to save list of product detail information.
 */
public class LorreRelPurchaseDetailList extends ArrayList<LorreRelPurchaseDetailList.NChargeItem> {
    /**
     * The type Item.
     */
    public static class NChargeItem {
        /**
         * Defaults cover the fields a constructor leaves unset, so those serialise as "" or 0
         * rather than null.
         */
        private String productId = "";
        private String type = "";
        private String price = "";
        /**
         * No constructor sets both numeric prices. The six-argument form sets price_amount, the
         * micros forms set price_amount_micros, and the string-only forms leave both at 0.
         */
        private double price_amount_micros = 0;
        private double price_amount = 0;
        private String price_currency_code = "";
        private String title = "";
        private String description = "";
        /**
         * Starts as an empty array. The eight-argument constructor turns a null argument into an
         * empty array too.
         */
        private JSONArray subscription_offer_details = new JSONArray();

        /**
         * Instantiates a new Item.
         *
         * @param productId           the product id
         * @param type                the type
         * @param price               the price
         * @param price_amount        the price amount
         * @param price_currency_code the price currency code
         * @param title               the title
         */
        public NChargeItem(String productId, String type, String price, double price_amount, String price_currency_code, String title) {
            this.productId = productId;
            this.type = type;
            this.price = price;
            this.price_amount = price_amount;
            this.price_currency_code = price_currency_code;
            this.title = title;
        }

        /**
         * Unlike the six-argument form, this sets micros and leaves price_amount at 0.
         */
        public NChargeItem(String productId, String type, String price, double price_amount_micros, String price_currency_code, String title, String description, JSONArray subscription_offer_details) {
            this.productId = productId;
            this.type = type;
            this.price = price;
            this.price_amount_micros = price_amount_micros;
            this.price_currency_code = price_currency_code;
            this.title = title;
            this.description = description;
            this.subscription_offer_details = (null == subscription_offer_details ? new JSONArray() : subscription_offer_details);
        }

        /**
         * Instantiates a new Item.
         *
         * @param productId the product id
         * @param type      the type
         * @param price     the price
         * @param title     the title
         */
        public NChargeItem(String productId, String type, String price, String title) {
            this.productId = productId;
            this.type = type;
            this.price = price;
            this.title = title;
            // This form fixes the currency code to KRW.
            this.price_currency_code = "KRW";
        }

        /**
         * Instantiates a new Item.
         *
         * @param productId           the product id
         * @param type                the type
         * @param price               the price
         * @param title               the title
         * @param price_currency_code the price currency code
         */
        public NChargeItem(String productId, String type, String price, String title, String price_currency_code) {
            this.productId = productId;
            this.type = type;
            this.price = price;
            this.title = title;
            this.price_currency_code = price_currency_code;
        }

        /**
         * Delegates with no subscription offers.
         */
        public NChargeItem(String productId, String type, String price, double price_amount_micros, String price_currency_code, String title, String description) {
            this(productId, type, price, price_amount_micros, price_currency_code, title, description, new JSONArray());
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
         * Gets type.
         *
         * @return the type
         */
        public String getType() {
            return type;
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
         * Gets price amount micros.
         *
         * @return the price amount micros
         */
        public double getPrice_amount_micros() {
            return price_amount_micros;
        }

        /**
         * Gets price currency code.
         *
         * @return the price currency code
         */
        public String getPrice_currency_code() {
            return price_currency_code;
        }

        /**
         * Gets price amount.
         *
         * @return the price amount
         */
        public double getPrice_amount() {
            return price_amount;
        }

        /**
         * Gets title.
         *
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public JSONArray getSubscription_offer_details() {
            return subscription_offer_details;
        }

        /**
         * Returns product detail information include productId, title, price in json format.
         *
         * @return NChargeItem information to json string
         */
        public String toJSONString() {
            // Returns null when the SDK has no application context.
            if (LorreRel.getInstance().getApplicationContext() == null) {
                LorreRelLog.e("LorreRel SDK not initialized");
                return null;
            }
            LorreRelStoreType storeType = LorreRelStoreType.NONE;
            try {
                // If reading or matching the store name throws, storeType stays NONE and the
                // non-ONE layout is used.
                storeType = LorreRelStoreType.findByName(LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_store));
            } catch (Exception e) {
                LorreRelLog.e("toJSONString store type fail!", e);
            }

            JSONObject object = new JSONObject();

            if (storeType != LorreRelStoreType.ONE) {
                try {
                    object.put("productId", productId);
                    object.put("type", type);
                    object.put("price", price);
                    // Outside the ONE store the price text already serves as the price with
                    // currency.
                    object.put("price_with_currency", price);
                    object.put("price_amount", price_amount);
                    object.put("price_amount_micros", price_amount_micros);
                    object.put("price_currency_code", price_currency_code);
                    object.put("title", title);
                    object.put("description", description);
                    object.put("subscription_offer_details", subscription_offer_details);
                } catch (JSONException e) {
                    LorreRelLog.e("billingdetail toJSONString fail!", e);
                }
            } else {//ONE
                // Currency.getInstance throws for a null or non-ISO-4217 code. That happens
                // outside the try, whose catch handles only JSONException, so the exception leaves
                // this method.
                Currency currency = Currency.getInstance(price_currency_code);
                String price_with_currency = currency.getSymbol();

                try {
                    object.put("productId", productId);
                    object.put("type", type);
                    object.put("price", price);
                    // The symbol depends on the default locale. For example, code USD with price
                    // "1.99" gives "$1.99" in a US locale.
                    object.put("price_with_currency", price_with_currency + price);
                    object.put("price_amount", price_amount);
                    object.put("price_amount_micros", price_amount_micros);
                    object.put("price_currency_code", price_currency_code);
                    object.put("title", title);
                    object.put("description", description);
                } catch (JSONException e) {
                    LorreRelLog.e("billingdetail toJSONString fail!", e);
                }
            }

            // If a put fails, the error is logged and the partly filled object is still returned.
            return object.toString();
        }

        @Override
        public String toString() {
            // Mirrors toJSONString, returning null without a context and omitting subscription
            // offers for the ONE store.
            if (LorreRel.getInstance().getApplicationContext() == null) {
                LorreRelLog.e("LorreRel SDK not initialized");
                return null;
            }
            LorreRelStoreType storeType = LorreRelStoreType.NONE;
            try {
                storeType = LorreRelStoreType.findByName(LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_store));
            } catch (Exception e) {
                LorreRelLog.e("toString store type fail!", e);
            }

            if (storeType != LorreRelStoreType.ONE) {
                return "NChargeItem{" +
                        "productId='" + productId + '\'' +
                        ", type='" + type + '\'' +
                        ", price='" + price + '\'' +
                        ", price_with_currency='" + price + '\'' +
                        ", price_amount_micros=" + price_amount_micros +
                        ", price_amount=" + price_amount +
                        ", price_currency_code='" + price_currency_code + '\'' +
                        ", title='" + title + '\'' +
                        ", description='" + description + '\'' +
                        ", subscription_offer_details='" + subscription_offer_details + '\'' +
                        '}';
            } else {//ONE
                // As in toJSONString, an unknown currency code throws out of this method.
                Currency currency = Currency.getInstance(price_currency_code);
                String price_with_currency = currency.getSymbol();
                return "NChargeItem{" +
                        "productId='" + productId + '\'' +
                        ", type='" + type + '\'' +
                        ", price='" + price + '\'' +
                        ", price_with_currency='" + price_with_currency + price + '\'' +
                        ", price_amount_micros=" + price_amount_micros +
                        ", price_amount=" + price_amount +
                        ", price_currency_code='" + price_currency_code + '\'' +
                        ", title='" + title + '\'' +
                        ", description='" + description +
                        '\'' +
                        '}';
            }
        }
    }

    /**
     * Returns list of product detail information include productId, title, price, currency, etc in json format.
     *
     * @return NChargeItemList information to json string. If LorreRel instance has null application context, return null.
     */
    public String toJSONString() {
        // Serialises every entry into a JSON array and returns null without a context. Amounts are
        // written as strings here, whereas the per-item serialiser writes them as numbers.
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return null;
        }
        LorreRelStoreType storeType = LorreRelStoreType.NONE;
        try {
            storeType = LorreRelStoreType.findByName(LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_store));
        } catch (Exception e) {
            LorreRelLog.e("toJSONString store type fail!", e);
        }

        JSONArray array = new JSONArray();

        if (storeType != LorreRelStoreType.ONE) {
            // An empty list yields "[]".
            for (NChargeItem item : this) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("productId", item.getProductId());
                    object.put("type", item.getType());
                    object.put("price", item.getPrice());
                    object.put("price_with_currency", item.getPrice());
                    // Passing through BigDecimal avoids exponent notation. For example, 1.99E7
                    // micros becomes "19900000", and 1.99 stays "1.99".
                    object.put("price_amount", new BigDecimal(Double.toString(item.getPrice_amount())).toPlainString());
                    object.put("price_amount_micros", new BigDecimal(Double.toString(item.getPrice_amount_micros())).toPlainString());
                    object.put("price_currency_code", item.getPrice_currency_code());
                    object.put("title", item.getTitle());
                    object.put("description", item.getDescription());
                    object.put("subscription_offer_details", item.getSubscription_offer_details());
                    array.put(object);
                } catch (JSONException e) {
                    // A failing entry is skipped and the loop continues with the rest.
                    LorreRelLog.e("billingdetail toJSONString fail!", e);
                }
            }
        } else {//ONE
            for (NChargeItem item : this) {
                try {
                    JSONObject object = new JSONObject();
                    // Currency.getInstance sits inside the try, but only JSONException is caught,
                    // so an unknown code aborts the whole serialisation.
                    Currency currency = Currency.getInstance(item.getPrice_currency_code());
                    String price_with_currency = currency.getSymbol();

                    object.put("productId", item.getProductId());
                    object.put("type", item.getType());
                    object.put("price", item.getPrice());
                    object.put("price_with_currency", price_with_currency + item.getPrice());
                    object.put("price_amount", new BigDecimal(Double.toString(item.getPrice_amount())).toPlainString());
                    object.put("price_amount_micros", new BigDecimal(Double.toString(item.getPrice_amount_micros())).toPlainString());
                    object.put("price_currency_code", item.getPrice_currency_code());
                    object.put("title", item.getTitle());
                    object.put("description", item.getDescription());
                    array.put(object);
                } catch (JSONException e) {
                    LorreRelLog.e("billingdetail toJSONString fail!", e);
                }
            }
        }
        return array.toString();
    }
}
