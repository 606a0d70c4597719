/*
 * Checks how the page's file input is answered. The chrome client's request shows a bottom sheet,
 * and its gallery or camera button starts a picker whose result reaches the page's callback as
 * URIs. Every path that gives no file, such as dismissing, cancelling, having no camera app,
 * missing data or a foreign request code, must answer null exactly once. answers records each
 * callback call in order, so one list checks both the values and how many calls were made.
 */
package net.brimelin.cmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** File upload from the page: the sheet, camera or gallery, and the answer the page gets. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    MainActivity activity;
    /** Each answer the page got: the URIs, or null. */
    final List<String> answers = new ArrayList<>();

    @Before
    public void launch() {
        // The shell is launched with an empty intent, so it shows the base URL.
        activity = ShellTest.launch(new Intent()).get();
    }

    /** The page's input asks for a file; returns the sheet the app shows. */
    Dialog pageAsksForAFile() {
        // Null file chooser params are passed, so the sheet must not need them.
        assertTrue(activity.chromeClient.onShowFileChooser(activity.webView,
                uris -> answers.add(uris == null ? null : Arrays.toString(uris)), null));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        return sheet;
    }

    @Test
    public void galleryPictureReachesThePage() {
        pageAsksForAFile().findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Gallery results come back under request code 999.
        assertEquals(999, started.requestCode);
        // The started intent is a chooser, and the real picker is inside it as EXTRA_INTENT.
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1")));
        // The callback gets a one-element array holding the picked URI.
        assertEquals(Arrays.asList("[content://media/1]"), answers);
    }

    @Test
    public void cameraPhotoReachesThePage() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.camera";
        camera.activityInfo.name = "org.camera.Capture";
        // A camera app that can resolve ACTION_IMAGE_CAPTURE makes the camera button launch it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        pageAsksForAFile().findViewById(R.id.camera_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to a content URI under the app's cache path that the app chose.
        assertEquals("content://net.brimelin.cmatch/cache/pic_capture.jpg", output.toString());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The capture result has no data, so the answer is the output URI that was handed to the
        // camera.
        assertEquals(Arrays.asList("[" + output + "]"), answers);
    }

    @Test
    public void withoutACameraAppThePageGetsNull() {
        pageAsksForAFile().findViewById(R.id.camera_button).performClick();
        // With no app able to capture, nothing starts and the page gets null at once.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList((String) null), answers);
    }

    @Test
    public void backingOutOrCancellingAnswersNullOnce() {
        pageAsksForAFile().dismiss();
        // The dismiss answer arrives through the main looper, so it is drained first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList((String) null), answers);

        pageAsksForAFile().findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A stray result after the cancel adds nothing, since that request was already answered.
        activity.onActivityResult(999, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/2")));
        assertEquals(Arrays.asList(null, null), answers);
    }

    @Test
    public void activityResultRules() {
        // A new request answers the one still waiting with null.
        activity.chromeClient.onShowFileChooser(activity.webView, uris -> answers.add("first " + uris), null);
        pageAsksForAFile();
        assertEquals(Arrays.asList("first null"), answers);
        // A gallery result without data, and a result for another request, answer null.
        activity.onActivityResult(999, Activity.RESULT_OK, new Intent());
        pageAsksForAFile();
        // Request code 7 matches no picker, yet the waiting request still gets null.
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/3")));
        assertEquals(Arrays.asList("first null", null, null), answers);
    }
}
