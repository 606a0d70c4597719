// Stand-in for the Play Billing Library: the billing client. It binds the Play Store's billing
// service (an in-process h3.l_2 binder; there is no cross-process proxy), sets its feature flags from the
// API versions that the store supports, runs the calls to the store on its own pool, and hands the purchase
// results that ProxyBillingActivity receives to its listener.
package billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import internal.ResponseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PlayBillingClient {
    /** The client that the purchase flow in ProxyBillingActivity reports to. */
    public static volatile PlayBillingClient active;

    private static final int[] API_VERSIONS = {17, 15, 10, 9, 8, 6, 3};

    public final Context context;
    public final String clientVersion = "stand-in";
    public final String clientKey = null;
    public final String accountId = null;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final boolean pendingPurchasesEnabled;
    public final boolean alternativeBillingEnabled = false;
    public final PurchasesListener listener;
    public volatile h3.l_2 service;
    public boolean subscriptionsSupported;
    public boolean extraParamsSupported;
    public boolean multiItemSupported;
    public boolean v9Supported;
    public boolean supportsVersionBundle;
    public boolean supportsDetailsQuery;
    public boolean offerTokensSupported;
    public boolean v15Supported;
    public boolean productDetailsSupported;

    // More than one thread: a call may wait on another one (the purchase flow waits for its buy intent).
    private final ExecutorService pool = new ThreadPoolExecutor(0, 4, 30, TimeUnit.SECONDS,
            new SynchronousQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "PlayBillingClient");
                thread.setDaemon(true);
                return thread;
            });

    public PlayBillingClient(boolean pendingPurchasesEnabled, Context context, PurchasesListener listener) {
        this.pendingPurchasesEnabled = pendingPurchasesEnabled;
        this.context = context;
        this.listener = listener;
    }

    public void connect(final SetupListener setupListener) {
        // When the client is already connected, the library reports OK at once; this stub binds
        // the service again on every call.
        active = this;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                setupListener.onSetupFinished(setUp(binder));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The library also tells its state listener that the service disconnected; this
                // stub only clears the field.
                service = null;
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            setupListener.onSetupFinished(Statuses.BILLING_UNAVAILABLE);
        }
    }

    private BillingStatus setUp(IBinder binder) {
        h3.l_2 store = binder == null ? null : (h3.l_2) binder.queryLocalInterface(h3.l_2.DESCRIPTOR);
        if (store == null) return Statuses.BILLING_UNAVAILABLE;
        try {
            String packageName = context.getPackageName();
            int version = 0;
            for (int candidate : API_VERSIONS) {
                if (store.isBillingSupported(candidate, packageName, "inapp") == 0) {
                    version = candidate;
                    break;
                }
            }
            if (version == 0) return Statuses.BILLING_UNAVAILABLE;
            subscriptionsSupported = store.isBillingSupported(3, packageName, "subs") == 0;
            extraParamsSupported = version >= 6;
            multiItemSupported = v9Supported = supportsVersionBundle = version >= 9;
            supportsDetailsQuery = offerTokensSupported = version >= 10;
            v15Supported = version >= 15;
            productDetailsSupported = version >= 17;
        } catch (Exception e) {
            return Statuses.ERROR;
        }
        service = store;
        return Statuses.OK;
    }

    public boolean isConnected() {
        return service != null;
    }

    public BillingStatus currentStatus() {
        return isConnected() ? Statuses.OK : Statuses.DISCONNECTED;
    }

    /** The handler of the calling thread, or of the main thread. */
    public Handler resolveHandler() {
        return Looper.myLooper() == null ? handler : new Handler(Looper.myLooper());
    }

    /**
     * Runs the call on the pool; past the timeout it is cancelled and onTimeout posted to the
     * handler. Null when the client is not connected.
     */
    public Future submit(Callable callable, long timeoutMs, final Runnable onTimeout, Handler timeoutHandler) {
        if (!isConnected()) return null;
        final Future future = pool.submit(callable);
        timeoutHandler.postDelayed(() -> {
            if (!future.isDone() && future.cancel(true) && onTimeout != null) onTimeout.run();
        }, timeoutMs);
        return future;
    }

    public void notifyPurchasesUpdated(BillingStatus status) {
        listener.onPurchasesUpdated(status, null);
    }

    /** The result of the store's purchase screen, as ProxyBillingActivity received it. */
    public void deliverPurchaseResult(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        BillingStatus status = new BillingStatus(ResponseUtils.getResponseCode(extras, "BillingClient"),
                ResponseUtils.getDebugMessage(extras, "BillingClient"));
        List<Purchase> purchases = null;
        if (status.responseCode == 0) {
            try {
                purchases = new ArrayList<>();
                // Only one purchase is read; the library also reads the INAPP_PURCHASE_DATA_LIST
                // and INAPP_DATA_SIGNATURE_LIST extras, which can hold several purchases.
                purchases.add(new Purchase(extras.getString("INAPP_PURCHASE_DATA"),
                        extras.getString("INAPP_DATA_SIGNATURE")));
            } catch (Exception e) {
                status = Statuses.ERROR;
                purchases = null;
            }
        }
        listener.onPurchasesUpdated(status, purchases);
    }
}
