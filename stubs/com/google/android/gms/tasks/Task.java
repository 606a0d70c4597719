// Stand-in for Google Play services' Tasks API: the result of an asynchronous operation, completed once by its
// TaskCompletionSource.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public final class Task {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<OnCompleteListener> listeners = new ArrayList<>();

    /** Calls the listener once the task is complete: now, if it already is. */
    public Task addOnCompleteListener(OnCompleteListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        // The Tasks API runs this listener on the main thread. Here it runs at once on the calling
        // thread, or later on the thread that completes the task.
        listener.onComplete(this);
        return this;
    }

    void complete(Object result, Exception exception) {
        List<OnCompleteListener> waiting;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener listener : waiting) listener.onComplete(this);
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // The Tasks API throws RuntimeExecutionException here.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public synchronized <X extends Throwable> Object getResult(Class<X> failureType) throws X {
        if (failureType.isInstance(exception)) throw failureType.cast(exception);
        return getResult();
    }

    public synchronized Exception getException() {
        return exception;
    }
}
