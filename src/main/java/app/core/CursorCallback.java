/*
 * A callback whose role depends on the interface method called and, for execute, on kind. The
 * interface methods group metadata cursor rows by event, forward breadcrumb handlers to an
 * analytics proxy, install a crash component, launch a billing flow, extract a registration token
 * from a result bundle, and start a topic sync after messaging succeeds. execute either cleans up
 * a store, shows a file-chooser sheet, or reschedules every active transport context. target is
 * cast to a different type in each method, so the creator must supply the object that the later
 * call expects.
 */
package app.core;

import analytics.AnalyticsProxy;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.webshell.BillingBridge;
import app.webshell.CameraClickListener;
import app.webshell.DismissListener;
import app.webshell.PickImageClickListener;
import app.webshell.WebShellActivity;

import breadcrumbs.BreadcrumbHandler;
import breadcrumbs.BreadcrumbSource;
import breadcrumbs.PlaceholderBreadcrumbSource;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import crashcomponent.CrashComponent;
import crashcomponent.CrashComponentHolder;

import deferred.Deferred;
import deferred.Provider;

import event.TransportContext;

import eventstore.EventStore;
import eventstore.PersistentStore;

import fcm.TokenClient;
import fcm.TopicSync;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.brimelin.cmatch.R;

import org.json.JSONObject;

import sync.Guard;

public final class CursorCallback
        implements Guard.Task,
                   EventStore.Function,
                   BreadcrumbSource,
                   Deferred.Handler,
                   OnSuccessListener,
                   Continuation,
                   BillingBridge.PurchaseCallback {

    // selects the work done by execute(): 0 cleans up the store, 9 shows the file chooser sheet of a
    // WebShellActivity, anything else reschedules all contexts
    public final int kind;
    /**
     * Map, proxy, holder, bridge, token client, store, activity, initializer or messaging
     * instance, depending on the method called.
     */
    public final Object target;

    public CursorCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Groups the metadata rows of the cursor by event id into the wrapped map. */
    @Override
    public Object apply(Object result) {
        // Expects columns event id, name and value. For example, rows (7,"a","x") and (7,"b","y")
        // leave 7 mapped to a set of two rows. The set for an id is created the first time that id
        // appears. The result stays in the map, so null is returned.
        Map rowsByEvent = (Map)this.target;
        Cursor cursor = (Cursor)result;

        while(cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            Set rows = (Set)rowsByEvent.get(eventId);
            if (rows == null) {
                rows = new HashSet();
                rowsByEvent.put(eventId, rows);
            }

            rows.add(new EventStore.EventRow(cursor.getString(1), cursor.getString(2), null));
        }

        return null;
    }

    @Override
    public void onEvent(BreadcrumbHandler handler) {
        AnalyticsProxy proxy = (AnalyticsProxy)this.target;

        // The proxy lock keeps the check and the forwarding consistent. While the placeholder
        // source is installed, the handler is also kept in pendingHandlers.
        synchronized(proxy) {
            if (proxy.breadcrumbSource instanceof PlaceholderBreadcrumbSource) {
                proxy.pendingHandlers.add(handler);
            }

            proxy.breadcrumbSource.onEvent(handler);
        }
    }

    @Override
    public void onTokenSet(Provider provider) {
        CrashComponentHolder holder = (CrashComponentHolder)this.target;
        Objects.requireNonNull(holder);
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);

        // Replaces the held component with the one the provider supplies.
        holder.component.set((CrashComponent)provider.get());
    }

    @Override
    public void onResult(JSONObject json) {
        BillingBridge bridge = (BillingBridge)this.target;
        // The JSON is ignored; the flow runs for the bridge's selectedSku in the activity found
        // from its context.
        bridge.launchBillingFlow(bridge.findActivity(bridge.context), bridge.selectedSku);
    }

    /** Extracts the registration token from the result bundle, or fails with the reported error. */
    @Override
    public Object then(Task task) {
        try {
            Objects.requireNonNull((TokenClient)this.target);
            // getResult rethrows an IOException that failed the task; other failures are thrown
            // unchanged.
            Bundle bundle = (Bundle)task.getResult(IOException.class);
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            } else {
                // Keys are tried in order registration_id, then unregistered, then error. An error
                // of "RST" becomes INSTANCE_ID_RESET, any other error text is thrown as it is, and
                // a bundle with none of these keys gives SERVICE_NOT_AVAILABLE.
                String token = bundle.getString("registration_id");
                if (token == null) {
                    token = bundle.getString("unregistered");
                    if (token == null) {
                        String error = bundle.getString("error");
                        if ("RST".equals(error)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        } else if (error != null) {
                            throw new IOException(error);
                        } else {
                            throw new IOException("SERVICE_NOT_AVAILABLE");
                        }
                    } else {
                        return token;
                    }
                } else {
                    return token;
                }
            }
        } catch (Throwable thrown) {
            // Every failure leaves then unchanged, checked IOException included, without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 0:
                // Returns whatever cleanUp yields.
                return ((PersistentStore) this.target).cleanUp();
            case 9: {
                // The page asked for a file: the user picks the camera or the gallery, and backing
                // out of the sheet answers the page with null.
                WebShellActivity activity = (WebShellActivity) this.target;
                // The camera and gallery listeners each get the activity and the dialog, and the
                // dismiss listener gets the activity.
                BottomSheetDialog dialog = new BottomSheetDialog(activity);
                View sheet = activity.getLayoutInflater().inflate(R.layout.file_chooser, null);
                sheet.findViewById(R.id.camera_button).setOnClickListener(new CameraClickListener(activity, dialog));
                sheet.findViewById(R.id.gallery_button).setOnClickListener(new PickImageClickListener(activity, dialog));
                dialog.setContentView(sheet);
                dialog.setOnDismissListener(new DismissListener(activity));
                dialog.show();
                return null;
            }
            default: {
                WorkInitializer initializer = (WorkInitializer) this.target;
                // Each active context is scheduled again as attempt 1.
                for (TransportContext context : initializer.eventStore.loadActiveContexts()) {
                    initializer.workScheduler.schedule(context, 1);
                }
                return null;
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging)this.target;
        TopicSync topicSync = (TopicSync)result;
        // A topic sync starts only when messaging.autoInit.isEnabled() holds, the queue has work and
        // no sync is running. syncing is read under the topicSync lock.
        if (messaging.autoInit.isEnabled() && topicSync.queue.peek() != null) {
            boolean syncing;
            synchronized(topicSync) {
                syncing = topicSync.syncing;
            }
            if (!syncing) {
                topicSync.startSync(0L);
            }
        }

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so any Throwable is thrown as it is; the
        // declared return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
