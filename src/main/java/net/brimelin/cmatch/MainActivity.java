/*
 * Hosts the web shell's WebView and routes activity events into it: chooser and camera results go
 * to fileCallback, back presses walk the web history first, and new intents load their page.
 * Resume and pause pair resumeTimers with pauseTimers, and onResume zeroes the badge count that
 * MyFirebaseMessagingService raises.
 */
package net.brimelin.cmatch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.webshell.WebShellActivity;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import net.brimelin.common.MyFirebaseMessagingService;

public class MainActivity extends WebShellActivity {


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999: file chooser result
        if (resultCode == RESULT_OK && requestCode == 999) {
            // Any exception here, for example from a null data intent, is caught and the callback
            // is cleared instead.
            try {
                String dataString = data.getDataString();
                if (dataString != null) {
                    Uri[] uris = new Uri[]{Uri.parse(dataString)};
                    fileCallback.onReceiveValue(uris);
                } else clearFileCallback();
            } catch (Exception e) {
                e.printStackTrace();
                clearFileCallback();
            }
        } else {
            // 200: photo taken with the camera
            try {
                // Every result that is not a successful 999 lands here, so a cancelled chooser or
                // an unknown request code also clears the callback.
                if (resultCode == RESULT_OK && requestCode == 200) {
                    fileCallback.onReceiveValue(new Uri[]{pendingPhotoUri});
                } else clearFileCallback();
            } catch (Exception e) {
                e.printStackTrace();
                clearFileCallback();
            }
        }
        // Nulling the field on every path stops a later result from reaching a callback that was
        // already answered or cleared.
        fileCallback = null;
    }


    @Override
    public void onBackPressed() {
        // Go back in the web history if there is any
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MyFirebaseMessagingService.badgeCount = 0;
        Context context = getApplicationContext();
        // Clear the launcher badge
        try {
            ShortcutBadger.applyCountOrThrow(context, 0);
        } catch (ShortcutBadgeException e) {
            Log.isLoggable("ShortcutBadger", Log.DEBUG);
        }
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are cancelled only on API 26 and later; on older versions they stay.
        if (nMgr != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nMgr.cancelAll();
        }
        // This undoes the pauseTimers call in onPause, which pauses timers for every WebView in
        // the process.
        webView.resumeTimers();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPage(handleIntentUrl(intent));
    }


    @Override
    public void onPause() {
        webView.pauseTimers();
        super.onPause();
        // Cleared on every pause, so code that reads webInitialized sees false after the activity
        // returns.
        webInitialized = false;
    }

}
