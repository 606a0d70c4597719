// Stand-in for Firebase: the default FirebaseApp, which holds the application.
package t4;

import android.app.ActivityThread;
import android.content.Context;

public final class d {
    public final Context context;

    private d(Context context) {
        this.context = context;
    }

    /** The default app: the running application's. */
    public static d b() {
        return new d(ActivityThread.currentApplication());
    }
}
