// Stand-in for Firebase: Crashlytics; it sends nothing. It holds whether collection is on and keeps the caught
// exceptions that it is given in memory.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public volatile boolean collectionEnabled = true;

    public final List<Throwable> recorded = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Kept only in memory, whereas Crashlytics also stores this setting so that it lasts
        // across launches.
        collectionEnabled = enabled;
    }

    public synchronized void recordException(Throwable throwable) {
        recorded.add(throwable);
    }
}
