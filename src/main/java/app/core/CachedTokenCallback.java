/*
 * A callback whose behaviour depends on the interface method called and on kind. apply tells
 * whether the event store holds any event for a transport context. execute either reads a
 * context's next call time or records dropped-event counts. onComplete either hands an intent to a
 * handler or saves a freshly fetched messaging token. target and extra are cast differently in
 * each branch, so the creator must pair kind with matching object types; a mismatch fails with
 * ClassCastException when the callback runs.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.webkit.WebView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import event.TransportContext;

import eventquery.RowChecks;

import eventstore.EventStore;

import fcm.IntentHandler;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import metrics.LogEventDropped;

import net.brimelin.common.AppUtils;
import net.brimelin.common.MyFirebaseMessagingService;

import sync.Guard;

/**
 * One object serves as store function, guarded task and task listener, so a single instance can be
 * passed wherever any of these callbacks is expected.
 */
public final class CachedTokenCallback
        implements Guard.Task,
                   EventStore.Function,
                   OnCompleteListener {

    // selects the branch taken by execute() and onComplete()
    public final int kind;
    /**
     * Store, scheduler, intent handler or context, depending on which method runs and on kind.
     */
    public final Object target;
    /**
     * Transport context, count map, intent or optional context/web-view pair, matching target.
     */
    public final Object extra;

    public CachedTokenCallback(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /** Tells whether any event is stored for the transport context. */
    @Override
    public Object apply(Object result) {
        EventStore store = (EventStore)this.target;
        TransportContext context = (TransportContext)this.extra;
        SQLiteDatabase database = (SQLiteDatabase)result;
        // A null id means the context was never stored, so there can be no events and no query is
        // run.
        Long contextId = store.getTransportContextId(database, context);
        if (contextId == null) {
            return Boolean.FALSE;
        } else {
            // LIMIT 1 stops at the first matching row, and HAS_ANY turns the cursor into a
            // Boolean.
            return (Boolean)EventStore.readCursor(
                    store.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()}),
                    RowChecks.HAS_ANY);
        }
    }

    @Override
    public Object execute() {
        // Only kind 0 reads the next call time; every other kind treats extra as a map of dropped
        // counts.
        switch (this.kind) {
            case 0: {
                EventScheduler scheduler = (EventScheduler) this.target;
                TransportContext context = (TransportContext) this.extra;
                return scheduler.eventStore.getNextCallTime(context);
            }
            default: {
                EventScheduler scheduler = (EventScheduler) this.target;
                Map counts = (Map) this.extra;
                Objects.requireNonNull(scheduler);
                // Each entry's key is cast to String and its Integer value is recorded as that
                // many drops with reason INVALID_PAYLOD.
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    scheduler.clientMetrics.recordLogEventDropped(((Integer) entry.getValue()).intValue(),
                            LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        // Only kind 3 routes to the intent handler; every other kind treats the task as a token
        // fetch.
        switch (this.kind) {
            case 3: {
                IntentHandler handler = (IntentHandler) this.target;
                Intent intent = (Intent) this.extra;
                handler.handleIntent(intent);
                return;
            }
            default: {
                // stores a new messaging token and passes it to the web view
                Context context = (Context) this.target;
                Pair extra = (Pair) this.extra;
                if (!task.isSuccessful()) {
                    // On failure no token is stored and the web view is not told.
                    task.getException();
                } else {
                    String token = (String)task.getResult();

                    try {
                        // A null previous token or one with different content sets the updated
                        // flag; an identical token leaves the flag as it was. Errors are printed
                        // and do not stop the write below.
                        String previousToken = AppUtils.FcmTokenStore.getToken(context);
                        if (previousToken == null
                                || !previousToken.contentEquals(token)) {
                            AppUtils.FcmTokenStore.setTokenUpdated(context, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        SharedPreferences.Editor editor = AppUtils.getPrefs(context).edit();
                        // SharedPreferences.apply writes the "fcm_token" value in the background.
                        editor.putString("fcm_token", token);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The pair of context and web view is optional; without it the token is saved
                    // but not registered.
                    if (extra != null) {
                        MyFirebaseMessagingService.registerTokenWithWebView((Context)extra.first, (WebView)extra.second);
                    }
                }
                return;
            }
        }
    }
}
