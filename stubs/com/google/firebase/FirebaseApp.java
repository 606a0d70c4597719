// Stand-in for Firebase: the default FirebaseApp, which holds the application.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public final class FirebaseApp {
    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** The default app: the running application's. */
    public static FirebaseApp getInstance() {
        // Builds a new app on every call, whereas Firebase returns its one default app and throws
        // IllegalStateException when that app is not initialized.
        return new FirebaseApp(ActivityThread.currentApplication());
    }
}
