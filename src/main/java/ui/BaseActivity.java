package ui;

import android.app.Activity;

public class BaseActivity extends Activity {

    /** Dispatches back presses that the screen does not handle itself. */
    public final BackDispatcher o = new BackDispatcher();

    public final class BackDispatcher {
        /** The platform's default back: the activity finishes. */
        public void b() {
            BaseActivity.super.onBackPressed();
        }
    }
}
