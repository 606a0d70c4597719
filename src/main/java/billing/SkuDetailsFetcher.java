/*
 * Runs one of two background jobs, chosen by the kind set in the constructor; the four reference
 * fields hold different things for each. Kind 1 forwards three strings to a store reached through
 * the owner and returns its string result. Kind 0 queries SKU details from the billing service in
 * chunks and parses each returned JSON string into a SkuDetails. It then stores the list on the
 * BillingBridge from the request and passes a JSON object of price and title per item to the
 * request's callback. A failed chunk discards the whole list, so the callback gets an empty
 * object, unless the response simply lacks DETAILS_LIST.
 */
package billing;

import android.os.Bundle;
import android.util.Log;

import app.webshell.BillingBridge;

import com.android.billingclient.api.SkuDetails;

import core.BillingCallback;

import internal.ResponseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import m3.i5_2;
import m3.n7;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetailsFetcher implements Callable {

    /**
     * The constructors set this only to 0 or 1. The switch sends every value but 0 to the default
     * branch.
     */
    public final int kind;

    public final Object owner;
    public final String skuType;
    public final Object target;
    public final Object data;

    /**
     * Kind 1: target and data are strings passed, together with skuType, to the store.
     */
    public SkuDetailsFetcher(i5_2 owner, String skuType, String target, String data) {
        kind = 1;
        this.owner = owner;
        this.skuType = skuType;
        this.target = target;
        this.data = data;
    }

    /**
     * Kind 0: the connection is kept in target, the SkuEntry list in data and the request in
     * owner, so call() casts them back according to kind.
     */
    public SkuDetailsFetcher(PlayBillingClient connection,
                                String skuType,
                                List<SkuEntry> skuItems,
                                BillingCallback request) {
        kind = 0;
        this.target = connection;
        this.skuType = skuType;
        this.data = skuItems;
        this.owner = request;
    }

    @Override
    public Object call() {
        switch (kind) {
            default:
                ((i5_2) owner).a.b();
                m3.l_2 store = ((i5_2) owner).a.l;
                n7.I(store);
                String result = store.O(skuType, (String) target, (String) data);
                return result;
            case 0:
                final PlayBillingClient connection = (PlayBillingClient) this.target;
                final String skuType = this.skuType;
                final List skuList = (List) this.data;
                final BillingCallback fetchRequest = (BillingCallback) this.owner;
                Objects.requireNonNull(connection);
                // An empty list skips the loop and leaves a non-null empty list. The bridge's list
                // is then replaced by an empty one and the callback gets an empty object.
                final int size = skuList.size();
                var skuDetailsArrayList = new ArrayList<SkuDetails>();
                int i = 0;
                // skus are queried in chunks of 20
                while (i < size) {
                    // For 45 entries, the chunks cover indices 0 to 19, 20 to 39 and 40 to 44. On
                    // the last pass i2 is 60, so the end of subList is clamped to 45.
                    int i2 = i + 20;
                    ArrayList chunk = new ArrayList(skuList.subList(i, i2 > size ? size : i2));
                    ArrayList<String> skuIds = new ArrayList<>();
                    for (int i3 = 0, j = chunk.size(); i3 < j; i3++) {
                        skuIds.add(((SkuEntry) chunk.get(i3)).sku);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("ITEM_ID_LIST", skuIds);
                    // The request bundle carries only this chunk's IDs. The newer call also
                    // receives the whole chunk of entries inside its extra parameters.
                    bundle.putString("playBillingLibraryVersion", connection.clientVersion);
                    // Leaving this block through break failed, or by falling off its end, reaches
                    // the lines that null the list and stop the loop. A fully parsed DETAILS_LIST
                    // skips them with continue, and a response without DETAILS_LIST leaves the
                    // loop directly.
                    failed:
                    {
                        Bundle detailsBundle;
                        try {
                            // supportsDetailsQuery selects the call that also takes an
                            // extra-parameter bundle, built from the client key, account id,
                            // version and chunk. Otherwise the older call gets the request bundle
                            // alone.
                            detailsBundle = connection.supportsDetailsQuery
                                    ? connection.service.q(10,
                                    connection.context.getPackageName(),
                                    skuType,
                                    bundle,
                                    ResponseUtils.skuDetailsExtraParams(connection.clientKey,
                                            connection.accountId,
                                            connection.clientVersion,
                                            null,
                                            chunk)
                            )
                                    : connection.service.F(3,
                                    connection.context.getPackageName(),
                                    skuType, bundle);
                        } catch (Exception e) {
                            Log.isLoggable("BillingClient", 5);
                            break failed;
                        }

                        // A null response drops out of the if chain to the end of the block, which
                        // discards the list.
                        if (detailsBundle == null) {
                            Log.isLoggable("BillingClient", 5);
                        } else if (!detailsBundle.containsKey("DETAILS_LIST")) {
                            // The response code only chooses between two log calls; both outcomes
                            // end the loop the same way.
                            int response = ResponseUtils.getResponseCode(detailsBundle, "BillingClient");
                            ResponseUtils.getDebugMessage(detailsBundle, "BillingClient");
                            if (response != 0) {
                                Log.isLoggable("BillingClient", 5);
                            } else {
                                Log.isLoggable("BillingClient", 5);
                            }
                            // stops querying but keeps the details fetched so far
                            break;
                        } else {
                            ArrayList<String> stringArrayList = detailsBundle.getStringArrayList("DETAILS_LIST");
                            if (stringArrayList != null) {
                                for (int j = 0; j < stringArrayList.size(); j++) {
                                    String str = stringArrayList.get(j);
                                    SkuDetails skuDetails;
                                    try {
                                        skuDetails = new SkuDetails(str);
                                    } catch (JSONException e) {
                                        Log.isLoggable("BillingClient", 5);
                                        // One unparsable string discards every detail collected so
                                        // far, not just this chunk.
                                        break failed;
                                    }
                                    ResponseUtils.logVerbose("BillingClient",
                                            "Got sku details: " + skuDetails);
                                    skuDetailsArrayList.add(skuDetails);
                                }
                                // The loop moves to the next chunk only after every string in this
                                // one has parsed.
                                i = i2;
                                continue;
                            }
                            // DETAILS_LIST present but holding a null list is handled like a
                            // failed query.
                            Log.isLoggable("BillingClient", 5);
                        }
                    }
                    // Null marks the failure for the code below, which then leaves the bridge's
                    // stored list untouched.
                    skuDetailsArrayList = null;
                    break;
                }

                // The request carries the bridge in target and its callback in key.
                BillingBridge billingBridge = (BillingBridge) fetchRequest.target;
                final BillingBridge.PurchaseCallback callback = (BillingBridge.PurchaseCallback) fetchRequest.key;

                Objects.requireNonNull(billingBridge);

                JSONObject skuDetailsJSON = new JSONObject();
                if (skuDetailsArrayList != null) {
                    // The bridge's list is replaced only on success; after a failure it keeps its
                    // previous value.
                    billingBridge.skuDetailsList = skuDetailsArrayList;
                    for (SkuDetails skuDetails : skuDetailsArrayList) {
                        skuDetails.b();
                        skuDetails.a();
                        skuDetails.b();
                        skuDetails.a();

                        try {
                            JSONObject object = new JSONObject();
                            object.put("price", skuDetails.a());
                            object.put("title", skuDetails.b.optString("title"));
                            // Each item becomes an object with price from a() and the raw title
                            // field, keyed by the result of b(). A repeated key overwrites the
                            // earlier entry.
                            skuDetailsJSON.put(skuDetails.b(), object);
                        } catch (JSONException e) {
                            // A JSON failure drops only this item; the remaining items are still
                            // added.
                            e.printStackTrace();
                        }
                    }
                }

                // Every kind-0 path that gets this far calls the callback, with an empty object
                // when nothing was fetched.
                callback.onResult(skuDetailsJSON);

                return null;
        }
    }
}
