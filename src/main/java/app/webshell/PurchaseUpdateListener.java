/*
 * Handles two billing results for the bridge. Store purchase updates are accepted only with
 * response code 0 and a list; each purchase is then submitted to the client as a PurchaseConsumer,
 * with an EventBatchCallback to run afterwards. Product fetch results are passed on to the page's
 * script.
 */
package app.webshell;

import app.core.EventBatchCallback;

import billing.BillingStatus;
import billing.PlayBillingClient;
import billing.PurchaseConsumer;
import billing.PurchasesListener;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONObject;

public final class PurchaseUpdateListener implements PurchasesListener, BillingBridge.PurchaseCallback {

  public final BillingBridge bridge;

  public PurchaseUpdateListener(final BillingBridge bridge) {
    this.bridge = bridge;
  }

  /** Each purchase the store reports as made is consumed, and then the site's pay page opens. */
  @Override
  public void onPurchasesUpdated(BillingStatus status, List<Purchase> purchases) {
    if (status.responseCode != 0 || purchases == null) {
      return;
    }
    final PlayBillingClient client = (PlayBillingClient) bridge.billingClient;
    for (Purchase purchase : purchases) {
      // Each consume runs on the client with a 30000 ms timeout and the handler from
      // resolveHandler.
      client.submit(new PurchaseConsumer(client, purchase, new EventBatchCallback(bridge, purchase)), 30000L,
              null, client.resolveHandler());
    }
  }

  /** The result of giapFetch() goes to the page's giapFetchResult. */
  @Override
  public void onResult(final JSONObject json) {
    // The call is posted to the web view's thread, and the JSON text goes in as the argument, e.g.
    // giapFetchResult({"1m":{"price":"$1.99","title":"Month"}}).
    bridge.webView.post(() -> bridge.webView.evaluateJavascript("giapFetchResult(" + json + ")", null));
  }
}
