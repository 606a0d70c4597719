// Stand-in for the Play Store: its billing service, over a product catalogue that a test
// fills. It answers unpaid: a purchase screen opened by its BUY_INTENT is paid only when a test calls pay(),
// which returns the screen's result. Consuming removes an owned purchase. Tests register it with Robolectric's
// ShadowApplication.setComponentNameAndServiceForBindService.
package store;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStore extends Binder implements h3.l_2 {
    public static final int MAX_API_VERSION = 10;

    private final Context context;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private final Map<String, String> owned = new LinkedHashMap<>();

    public PlayStore(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Product details here hold only productId, type, price and title, while the Play Store also
     * answers price_amount_micros, price_currency_code and a description.
     */
    public synchronized void addProduct(String sku, String price, String title) throws JSONException {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("title", title));
    }

    /** The owned purchases' tokens and products. */
    public synchronized Map<String, String> owned() {
        return new LinkedHashMap<>(owned);
    }

    /** Pays for the product: it becomes owned; returns the purchase screen's result. */
    public synchronized Intent pay(String sku) throws JSONException {
        String token = UUID.randomUUID().toString();
        owned.put(token, sku);
        JSONObject purchase = new JSONObject().put("orderId", "order-" + owned.size())
                .put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token);
        // INAPP_DATA_SIGNATURE is always empty here, whereas the Play Store signs the purchase
        // data with the app's licence key.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion <= MAX_API_VERSION && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    /**
     * This stub never answers 7 (ITEM_ALREADY_OWNED), so a product that is still owned can be
     * bought again, whereas the Play Store refuses a second purchase of an in-app product that has
     * not been consumed.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle result = new Bundle();
        if (!catalogue.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", 4);
            result.putString("DEBUG_MESSAGE", "Item unavailable");
            return result;
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku);
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public synchronized int t(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    @Override
    public Bundle y(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        Bundle result = new Bundle();
        int code = t(apiVersion, packageName, purchaseToken);
        result.putInt("RESPONSE_CODE", code);
        result.putString("DEBUG_MESSAGE", code == 0 ? "" : "Item not owned");
        return result;
    }

    @Override
    public synchronized Bundle F(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = catalogue.get(sku);
            if (product != null && product.optString("type").equals(type)) details.add(product.toString());
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle q(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams) {
        return F(apiVersion, packageName, type, skus);
    }
}
