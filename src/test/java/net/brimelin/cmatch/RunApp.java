/*
 * Launches the app the way a launcher would: it asks the package manager for the launch intent,
 * builds whatever activity that names, and prints the URL the WebView last loaded and which of the
 * splash, error and progress views are visible. It asserts nothing, but the cast requires the
 * launcher activity to be a WebShellActivity.
 */
package net.brimelin.cmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.webshell.WebShellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launches the app as Android does and prints what it shows (mvn -q -Prun). */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry rather than from MainActivity, so a
        // change of launcher activity shows here.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the first load has
        // already been issued.
        WebShellActivity activity = (WebShellActivity) Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Launched " + launch.getComponent().getClassName());
        System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("splash layout visible: " + shown(activity.splashLayout));
        System.out.println("error layout visible: " + shown(activity.errorLayout));
        System.out.println("progress bar visible: " + shown(activity.progressBar));
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both print false.
     */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
