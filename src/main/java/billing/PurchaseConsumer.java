/*
 * Consumes one purchase through the billing connection's service as a Callable, so it can be
 * submitted to an executor. It picks the Bundle-based call or the plain call from the connection's
 * flag. It wraps the response code and debug message in a BillingStatus and reports back through
 * the listener with the purchase token. It also reports back when the service call throws.
 */
package billing;

import android.os.Bundle;
import android.util.Log;

import app.core.EventBatchCallback;

import com.android.billingclient.api.Purchase;

import internal.ResponseUtils;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class PurchaseConsumer implements Callable {

    public final PlayBillingClient client;
    public final Purchase purchase;
    public final EventBatchCallback listener;

    public PurchaseConsumer(PlayBillingClient client, Purchase purchase, EventBatchCallback listener) {
        this.client = client;
        this.purchase = purchase;
        this.listener = listener;
    }

    @Override
    public Object call() {
        PlayBillingClient connection = this.client;
        Purchase purchase = this.purchase;
        EventBatchCallback listener = this.listener;
        // This check sits outside the try block, so a null client makes call() throw instead of
        // reaching the listener.
        Objects.requireNonNull(connection);
        String purchaseToken = purchase.purchaseToken;
        try {
            ResponseUtils.logVerbose("BillingClient",
                    "Consuming purchase with token: " + purchaseToken);
            int whatever;
            String consumePurchaseDebugMessage;
            // With the flag set, the response arrives as a Bundle that carries RESPONSE_CODE and a
            // debug message. Without it, the service returns the code directly and the debug
            // message stays empty.
            if (connection.supportsVersionBundle) {
                h3.l_2 service = connection.service;
                String packageName = connection.context.getPackageName();
                boolean isSupported = connection.supportsVersionBundle;
                String playBillingLibraryVersion = connection.clientVersion;
                Bundle bundle = new Bundle();
                if (isSupported) {
                    bundle.putString("playBillingLibraryVersion",
                            playBillingLibraryVersion);
                }
                Object consumePurchaseBundle =
                        service.y(9, packageName, purchaseToken, bundle);
                whatever = ((Bundle) consumePurchaseBundle).getInt("RESPONSE_CODE");
                consumePurchaseDebugMessage = ResponseUtils.getDebugMessage((Bundle) consumePurchaseBundle,
                        "BillingClient");
            } else {
                whatever = connection.service.t(3, connection.context.getPackageName(), purchaseToken);
                consumePurchaseDebugMessage = "";
            }

            BillingStatus result = new BillingStatus();
            result.responseCode = whatever;
            result.debugMessage = consumePurchaseDebugMessage;
            // A code of 0 counts as success. Both branches hand the same status and token to the
            // listener and differ only in what is logged.
            if (whatever == 0) {
                ResponseUtils.logVerbose("BillingClient",
                        "Successfully consumed purchase.");
                listener.onPurchaseFinished(result, purchaseToken);
            } else {
                Log.isLoggable("BillingClient", 5);
                listener.onPurchaseFinished(result, purchaseToken);
            }

        } catch (Exception e) {
            Log.isLoggable("BillingClient", 5);
            // Any exception inside the try is reported as the shared ERROR status rather than
            // rethrown. That includes a failed cast of the returned object, and also an exception
            // thrown by the listener itself, in which case the listener is called a second time.
            listener.onPurchaseFinished(Statuses.ERROR, purchaseToken);
        }
        // The Callable result is always null, so outcomes travel only through the listener.
        return null;
    }
}
