/*
 * Links the bridge's product query to its caller. Used as a SkuDetailsListener, a failed query
 * answers the caller's PurchaseCallback with an empty object. Used as a PurchaseCallback, the
 * fetched products lead to the billing flow for one sku. key must have the type that the role
 * expects, or the cast throws.
 */
package core;

import app.webshell.BillingBridge;

import billing.BillingStatus;
import billing.SkuDetailsListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Joins a product query to its caller. As a query's listener, key is the caller's PurchaseCallback;
 * as that callback for giapPurchase, key is the sku to buy.
 */
public final class BillingCallback implements BillingBridge.PurchaseCallback, SkuDetailsListener {

    public final BillingBridge target;
    public final Object key;

    public BillingCallback(BillingBridge target, Object key) {
        this.target = target;
        this.key = key;
    }

    /** A query that failed or timed out: the caller gets no products. */
    @Override
    public void onSkuDetails(BillingStatus status, List details) {
        ((BillingBridge.PurchaseCallback) key).onResult(new JSONObject());
    }

    /** The products are fetched: the purchase flow starts for the sku when the store has it. */
    @Override
    public void onResult(JSONObject json) {
        // findSkuDetails gives null for a sku the store lacks, such as "9z", and then no flow
        // starts.
        target.selectedSku = target.findSkuDetails((String) key);
        if (target.selectedSku != null) {
            target.launchBillingFlow(target.findActivity(target.context), target.selectedSku);
        }
    }
}
