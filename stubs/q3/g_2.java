// Stand-in for Google Play services' Tasks API: a task, completed once by its q3.h_2.
package q3;

import java.util.ArrayList;
import java.util.List;

import tasks.Task;
import tasks.TaskSuccessListener;

public final class g_2 implements Task {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<TaskSuccessListener> listeners = new ArrayList<>();

    /** Calls the listener once the task is complete: now, if it already is. */
    public g_2 b(TaskSuccessListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    void complete(Object result, Exception exception) {
        List<TaskSuccessListener> waiting;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (TaskSuccessListener listener : waiting) listener.onComplete(this);
    }

    @Override
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public synchronized Object getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    @Override
    public synchronized <X extends Throwable> Object getResult(Class<X> failureType) throws X {
        if (failureType.isInstance(exception)) throw failureType.cast(exception);
        return getResult();
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }
}
