// Stand-in for Google Play services' Tasks API: a listener called once a task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
