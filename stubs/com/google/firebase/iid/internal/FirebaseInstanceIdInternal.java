// Stand-in for Firebase: the legacy instance-id service, which hands out the token as a task.
package com.google.firebase.iid.internal;

import com.google.android.gms.tasks.Task;

public interface FirebaseInstanceIdInternal {
    Task getTokenTask();
}
