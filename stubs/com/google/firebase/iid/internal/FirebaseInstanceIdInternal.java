// Stand-in for Firebase: the legacy instance-id service, which hands out the token as a task.
package com.google.firebase.iid.internal;

import q3.g_2;

public interface FirebaseInstanceIdInternal {
    g_2 getTokenTask();
}
