// Stand-in for the Play Billing Library: the details of a product, read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final String json;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        // The library throws IllegalArgumentException here when productId is empty; this stub has
        // no such check.
        this.json = json;
        this.b = new JSONObject(json);
    }

    /** The price. */
    public String a() {
        return b.optString("price");
    }

    /** The product id. */
    public String b() {
        return b.optString("productId");
    }

    /** The product type. */
    public String c() {
        return b.optString("type");
    }

    /** The package name, empty when the store gives none. */
    public String d() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
