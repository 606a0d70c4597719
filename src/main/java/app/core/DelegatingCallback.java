/*
 * Single-target adapter: each interface method casts the same wrapped object to the type that
 * method needs. Events go to the proxy's logger, purchase results launch a billing flow, a
 * finished task's outcome is copied into a completion source, a completed task finishes a bind
 * request, the factory returns the object itself, and execute loads client metrics. One instance
 * is therefore useful only through the method that matches what was wrapped.
 */
package app.core;

import analytics.AnalyticsProxy;

import android.os.Bundle;

import app.webshell.BillingBridge;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import components.ComponentContainer;
import components.ComponentFactory;

import eventlog.EventLogger;

import eventstore.MetricsStore;

import fcm.ServiceConnector;

import java.util.Objects;

import org.json.JSONObject;

import sync.Guard;

/**
 * Adapter that forwards several callback interfaces to the wrapped object.
 */
public final class DelegatingCallback implements Guard.Task,
                                                 EventLogger,
                                                 Continuation,
                                                 OnCompleteListener,
                                                 BillingBridge.PurchaseCallback,
                                                 ComponentFactory {
    public final Object target;

    public DelegatingCallback(Object target) {
        this.target = target;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        ((AnalyticsProxy) target).logger.logEvent(name, params);
    }

    @Override
    public void onResult(JSONObject json) {
        BillingBridge b = (BillingBridge) target;
        // The JSON is ignored; the bridge's selectedSku drives the flow.
        b.launchBillingFlow(b.findActivity(b.context), b.selectedSku);
    }

    /** Copies the outcome of the task into the wrapped completion. */
    @Override
    public Object then(Task task) {
        TaskCompletionSource completion = (TaskCompletionSource) target;
        if (task.isSuccessful()) {
            completion.setResult(task.getResult());
        } else {
            Exception exception = task.getException();
            // A failed task must carry an exception; a null one stops here with
            // NullPointerException instead of completing the source.
            Objects.requireNonNull(exception);
            completion.setException(exception);
        }
        return null;
    }

    @Override
    public void onComplete(Task task) {
        ServiceConnector.BindRequest request = (ServiceConnector.BindRequest) target;
        // Runs on any outcome, success or failure.
        request.finish();
    }

    @Override
    public Object getResult(ComponentContainer container) {
        // The container is not consulted; the same instance is returned on every call.
        return target;
    }

    @Override
    public Object execute() {
        // The guarded task's result is the metrics the store loads.
        return ((MetricsStore) target).loadClientMetrics();
    }
}
