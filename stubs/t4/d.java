// Stand-in for Firebase: the default FirebaseApp, which holds the application.
package t4;

import android.app.ActivityThread;
import android.content.Context;

public final class d {
    private static d instance;

    public final Context context;

    private d(Context context) {
        this.context = context;
    }

    /** The default app, made for the running application on first use. */
    public static synchronized d b() {
        if (instance == null) instance = new d(ActivityThread.currentApplication());
        return instance;
    }
}
