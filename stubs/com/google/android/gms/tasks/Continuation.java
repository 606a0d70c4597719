// Stand-in for Google Play services' Tasks API: a continuation that maps a completed task to a result.
package com.google.android.gms.tasks;

public interface Continuation {
    /**
     * The library's then may throw any Exception; this one declares none.
     */
    Object then(Task task);
}
