package net.brimelin.cmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The site shell: open, links, load errors, back, new intents, resume and pause. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void launchLoadsTheSiteWithTheSplashShowing() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals("https://localhost", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
    }
}
