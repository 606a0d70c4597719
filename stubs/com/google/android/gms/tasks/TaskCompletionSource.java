// Stand-in for Google Play services' Tasks API: the side that completes its task.
package com.google.android.gms.tasks;

public final class TaskCompletionSource<T> {
    private final Task task = new Task();

    public Task getTask() {
        return task;
    }

    public void setResult(Object result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
