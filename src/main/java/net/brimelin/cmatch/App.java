/*
 * Keeps a static handle to the application and counts started activities through its own lifecycle
 * callbacks.
 */
package net.brimelin.cmatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class App extends Application implements Application.ActivityLifecycleCallbacks {

    public static App instance;

    /** Activities started and not yet stopped; push messages notify only while it is 0. */
    public int activityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set in onCreate, so code that reads it before the application is created
        // sees null.
        instance = this;
        // The application registers itself, so the counters below see every activity.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Moving from one activity to another starts the new one before stopping the old one, so
        // the count goes 1, 2, 1 and stays above 0.
        activityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
