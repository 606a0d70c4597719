/*
 * A callback whose role depends on the interface method called. apply loads one batch of a
 * transport context's events, reads their metadata in a second query and rebuilds each event with
 * that metadata. onPurchaseFinished opens the in-app pay page for a successful purchase. then
 * drops a pending token request before passing the task on, and execute marks events as sent.
 * target and key are cast differently in each method, so the creator must match them to the call
 * that will follow.
 */
package app.core;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.webshell.BillingBridge;

import billing.BillingStatus;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import event.Event;
import event.TransportContext;

import eventload.EventRowReader;

import eventstore.EventStore;
import eventstore.PersistedEvent;
import eventstore.StoredEvent;

import fcm.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

import net.brimelin.cmatch.MainActivity;
import net.brimelin.cmatch.R;

import org.json.JSONArray;
import org.json.JSONObject;

import sync.Guard;

public final class EventBatchCallback
        implements Guard.Task,
                   EventStore.Function,
                   Continuation {

    /**
     * Store, billing bridge, token store or scheduler, depending on the method called.
     */
    public final Object target;
    /**
     * Transport context, purchase, request key or event list, matching target.
     */
    public final Object key;

    public EventBatchCallback(Object target, Object key) {
        this.target = target;
        this.key = key;
    }

    /** Loads the events of a transport context together with their metadata. */
    @Override
    public Object apply(Object result) {
        EventStore store = (EventStore)this.target;
        TransportContext context = (TransportContext)this.key;
        SQLiteDatabase database = (SQLiteDatabase)result;
        Objects.requireNonNull(store);
        final ArrayList events = new ArrayList();
        final Long contextId = store.getTransportContextId(database, context);
        if (contextId != null) {
            // At most the configured load batch size of rows is read; EventRowReader appends each
            // one to events.
            EventStore.readCursor(database.query("events", new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?", new String[]{contextId.toString()}, null, null, null, String.valueOf(store.config.getLoadBatchSize())), new EventRowReader(store, events, context));
        }

        final HashMap rowsByEvent = new HashMap();
        StringBuilder selection = new StringBuilder();
        selection.append("event_id IN (");

        // Event ids 4 and 9 give "event_id IN (4,9)"; the comma is skipped after the last id.
        for(int i = 0; i < events.size(); ++i) {
            selection.append(((PersistedEvent)events.get(i)).getId());
            if (i < events.size() - 1) {
                selection.append(',');
            }
        }

        selection.append(')');
        // CursorCallback's apply groups the metadata rows into rowsByEvent by event id.
        EventStore.readCursor(database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null), new CursorCallback(rowsByEvent, 3));

        ListIterator iterator = events.listIterator();
        while (iterator.hasNext()) {
            PersistedEvent persisted = (PersistedEvent)iterator.next();
            // Events with no metadata rows stay in the list unchanged.
            if (!rowsByEvent.containsKey(persisted.getId())) {
                continue;
            }
            Event.Builder builder = persisted.getEvent().toBuilder();
            for (EventStore.EventRow row : (Set<EventStore.EventRow>)rowsByEvent.get(persisted.getId())) {
                builder.addMetadata(row.name, row.value);
            }

            // The rebuilt event keeps the same id and context, and replaces the original in place.
            iterator.set(new StoredEvent(persisted.getId(), persisted.getTransportContext(), builder.build()));
        }

        return events;
    }

    /** Opens the payment page for the purchased product once the purchase succeeded. */
    public void onPurchaseFinished(BillingStatus response, String purchaseToken) {
        BillingBridge bridge = (BillingBridge) this.target;
        Purchase purchase = (Purchase) this.key;
        Objects.requireNonNull(bridge);
        // Only response code 0 opens the page; any other code does nothing.
        if (response.responseCode == 0) {
            Intent intent = new Intent(bridge.context, MainActivity.class);
            StringBuilder url = new StringBuilder();
            url.append("https://");
            url.append(bridge.context.getString(R.string.base_url));
            url.append("/pay/?giaptoken=");
            JSONObject details = purchase.c;
            // The "token" field is used, falling back to "purchaseToken" when it is absent.
            url.append(details.optString("token", details.optString("purchaseToken")));
            url.append("&giapsku=");
            ArrayList products = new ArrayList();
            // Either a productIds array or a single productId is collected, and only the first
            // entry is placed in the URL.
            if (purchase.c.has("productIds")) {
                JSONArray productIds = purchase.c.optJSONArray("productIds");
                if (productIds != null) {
                    for(int i = 0; i < productIds.length(); ++i) {
                        products.add(productIds.optString(i));
                    }
                }
            } else if (purchase.c.has("productId")) {
                products.add(purchase.c.optString("productId"));
            }

            url.append((String) products.get(0));
            intent.setData(Uri.parse(url.toString()));
            intent.setFlags(268435456);
            bridge.context.startActivity(intent);
        }

    }

    @Override
    public Object then(Task task) {
        TokenStore store = (TokenStore) this.target;
        String requestKey = (String) this.key;

        // The pending entry is removed under the store's lock, and the same task is returned so
        // the chain keeps its outcome.
        synchronized(store) {
            store.pendingRequests.remove(requestKey);
            return task;
        }
    }

    @Override
    public Object execute() {
        EventScheduler scheduler = (EventScheduler) this.target;
        Iterable events = (Iterable) this.key;
        // Marks the given events as successfully handled.
        scheduler.eventStore.recordSuccess(events);
        return null;
    }
}
