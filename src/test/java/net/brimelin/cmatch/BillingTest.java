/*
 * Runs the purchase calls that the page makes, giapFetch and giapPurchase, against a bound
 * PlayStore service under Robolectric. It covers prices reaching giapFetchResult, buying,
 * consuming and opening the pay page, and the paths where the store is absent, refuses or fails.
 * setUp fills the store with three products and launches the shell. Tests that need the store bind
 * it with storeOnDevice, while connectedClient builds a billing client already joined to a given
 * store. Background billing work is waited on with ShellTest.await before started activities or
 * evaluated script are checked.
 */
package net.brimelin.cmatch;

import static net.brimelin.cmatch.ShellTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.core.EventBatchCallback;
import app.webshell.BillingBridge;

import billing.PlayBillingClient;
import billing.PurchaseConsumer;
import billing.SkuDetailsFetcher;
import billing.SkuEntry;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import core.BillingCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import store.PlayStore;

/** In-app purchases from the page: giapFetch and giapPurchase, through the Play Store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    PlayStore store;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The bridge object the page sees as android.
     */
    BillingBridge bridge;

    @Before
    public void setUp() throws Exception {
        store = new PlayStore(RuntimeEnvironment.getApplication());
        // Products are added in the order that giapFetch's JSON lists them.
        store.addProduct("1m", "$1.99", "Month");
        store.addProduct("3m", "$4.99", "Quarter");
        store.addProduct("1y", "$14.99", "Year");
        controller = ShellTest.launch(new Intent());
        activity = controller.get();
        // The bridge is taken from the JavaScript interface that loadPage installs.
        bridge = (BillingBridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    void storeOnDevice() {
        // Binding to com.android.vending now reaches this store; tests that skip this run with no
        // store at all.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "PlayStore"), store);
    }

    /** The first screen of that class started since the last look, or null; the others are passed over. */
    static Intent started(Class<?> screen) {
        // Each call removes intents from the started list, so a later look only sees screens
        // started after it.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        Intent[] found = {null};
        // found carries the match out of the lambda, since await only gets a boolean.
        await(() -> (found[0] = started(screen)) != null);
        return found[0];
    }

    /** Waits for the purchase flow to start and returns ProxyBillingActivity, run as Android would. */
    ProxyBillingActivity purchaseScreen() throws Exception {
        Intent proxy = awaitStarted(ProxyBillingActivity.class);
        // The proxy screen must carry the store's pending BUY_INTENT.
        assertTrue(proxy.getParcelableExtra("BUY_INTENT") instanceof PendingIntent);
        // setup runs the proxy through create, start and resume.
        return Robolectric.buildActivity(ProxyBillingActivity.class, proxy).setup().get();
    }

    @Test
    public void giapFetchHandsThePricesToThePage() throws Exception {
        storeOnDevice();
        bridge.giapFetch();
        // The fetch finishes on background threads, so the test waits for the script call.
        await(() -> shadowOf(activity.webView).getLastEvaluatedJavascript() != null);
        assertEquals("giapFetchResult({\"1m\":{\"price\":\"$1.99\",\"title\":\"Month\"},"
                        + "\"3m\":{\"price\":\"$4.99\",\"title\":\"Quarter\"},\"1y\":{\"price\":\"$14.99\",\"title\":\"Year\"}})",
                shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void withoutAStoreNothingReachesThePage() {
        bridge.giapFetch();
        // Draining the main looper shows that nothing was queued for the page, not just that it
        // was late.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aPaidPurchaseIsConsumedAndOpensThePayPage() throws Exception {
        storeOnDevice();
        bridge.giapPurchase("1m");
        // store.pay("1m") gives the result data that a paid purchase would return.
        purchaseScreen().onActivityResult(ProxyBillingActivity.REQUEST_CODE_PURCHASE, Activity.RESULT_OK, store.pay("1m"));

        Intent pay = awaitStarted(MainActivity.class);
        // The pay URL carries the purchase token, 36 characters of hex digits and dashes, and the
        // sku.
        assertTrue(pay.getDataString().matches("https://localhost/pay/\\?giaptoken=[-0-9a-f]{36}&giapsku=1m"));
        // An empty owned list shows that the purchase was consumed.
        assertTrue(store.owned().isEmpty());
        controller.newIntent(pay);
        // A new intent carrying that URL makes the page load it exactly.
        assertEquals(pay.getDataString(), ShellTest.loaded(activity));

        // Bought again, now with the details already fetched.
        bridge.giapPurchase("1m");
        // Here the cached skuDetailsList is used, and the flow must still start.
        purchaseScreen();
    }

    @Test
    public void aCancelledOrUnknownPurchaseOpensNothing() throws Exception {
        storeOnDevice();
        bridge.giapPurchase("1m");
        purchaseScreen().onActivityResult(ProxyBillingActivity.REQUEST_CODE_PURCHASE, Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", 1));
        bridge.giapPurchase("9z");
        // After the list is fetched, "9z" has no details to buy.
        await(() -> bridge.skuDetailsList != null);
        // The short sleep and looper drain give any flow that was wrongly started time to show.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(ProxyBillingActivity.class));
        assertNull(started(MainActivity.class));
    }

    /** A client joined to the store as if connected at API version 10. */
    PlayBillingClient connectedClient(PlayStore service, List<Integer> updates) {
        // The listener records only each update's response code.
        PlayBillingClient client = new PlayBillingClient(true, activity, (status, purchases) -> updates.add(status.responseCode));
        client.service = service;
        // Setting the service and both flags directly skips binding and version checks.
        client.supportsDetailsQuery = client.supportsVersionBundle = true;
        return client;
    }

    @Test
    public void detailsAreQueriedInChunksOf20AndAFailedChunkDiscardsAll() throws Exception {
        List<Integer> queries = new ArrayList<>();
        int[] failOn = {0};
        PlayStore counting = new PlayStore(activity) {
            @Override
            public Bundle q(int version, String packageName, String type, Bundle skus, Bundle extra) {
                // Records how many skus each query asked for.
                queries.add(skus.getStringArrayList("ITEM_ID_LIST").size());
                // The query whose count equals failOn throws; 0 never matches, so the first run
                // has no failure.
                if (queries.size() == failOn[0]) throw new IllegalStateException("store failed");
                return super.q(version, packageName, type, skus, extra);
            }
        };
        List<SkuEntry> skus = new ArrayList<>();
        // 45 skus split as 20, 20 and 5.
        for (int i = 0; i < 45; i++) {
            counting.addProduct("p" + i, "$" + i, "P" + i);
            skus.add(new SkuEntry("p" + i));
        }
        PlayBillingClient client = connectedClient(counting, new ArrayList<>());
        List<JSONObject> results = new ArrayList<>();
        // The list's add method becomes the caller's PurchaseCallback, so every answer lands in
        // results.
        BillingCallback request = new BillingCallback(bridge, (BillingBridge.PurchaseCallback) results::add);

        new SkuDetailsFetcher(client, "inapp", skus, request).call();
        assertEquals(List.of(20, 20, 5), queries);
        assertEquals(45, results.get(0).length());

        queries.clear();
        failOn[0] = 2;
        List<SkuDetails> before = bridge.skuDetailsList;
        new SkuDetailsFetcher(client, "inapp", skus, request).call();
        // The second chunk fails, so the third is never asked for.
        assertEquals(List.of(20, 20), queries);
        // The failure answers with an empty object.
        assertEquals(0, results.get(1).length());
        // A failed fetch leaves the earlier product list in place.
        assertEquals(before, bridge.skuDetailsList);
    }

    @Test
    public void launchBillingFlowIsRefusedWhenDisconnected() throws Exception {
        List<Integer> updates = new ArrayList<>();
        bridge.billingClient = connectedClient(store, updates);
        // A null service means the client is not connected.
        bridge.billingClient.service = null;
        bridge.launchBillingFlow(activity, new SkuDetails("{\"productId\":\"1m\",\"type\":\"inapp\"}"));
        // The refusal reaches the update listener as -1, and no purchase screen starts.
        assertEquals(List.of(-1), updates);
        assertNull(started(ProxyBillingActivity.class));
    }

    @Test
    public void aFailedConsumeOpensNothing() throws Exception {
        // The purchase is rebuilt from the store's purchase data with an empty signature.
        Purchase purchase = new Purchase(store.pay("1m").getStringExtra("INAPP_PURCHASE_DATA"), "");
        EventBatchCallback listener = new EventBatchCallback(bridge, purchase);
        // The store refuses (the token is not owned), then the store call fails.
        store.t(3, "", purchase.purchaseToken);
        new PurchaseConsumer(connectedClient(store, new ArrayList<>()), purchase, listener).call();
        PlayBillingClient broken = connectedClient(store, new ArrayList<>());
        broken.service = null;
        // Neither the refused consume nor the failed call may lead to the pay page.
        new PurchaseConsumer(broken, purchase, listener).call();
        assertNull(started(MainActivity.class));
    }
}
