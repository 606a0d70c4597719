// Stand-in for Google Play services' Tasks API: a listener of a successful result.
package com.google.android.gms.tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
