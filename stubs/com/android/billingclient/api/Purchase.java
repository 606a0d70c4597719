// Stand-in for the Play Billing Library: a purchase, read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;
    public final String purchaseToken;
    public final String signature;

    public Purchase(String json, String signature) throws JSONException {
        this.c = new JSONObject(json);
        this.purchaseToken = c.optString("token", c.optString("purchaseToken"));
        this.signature = signature;
    }
}
