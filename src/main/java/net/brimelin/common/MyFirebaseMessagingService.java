/*
 * Firebase messaging service that shows a notification for each data message received while no
 * activity is running, and supplies token plumbing for the WebView. requestToken gets the token
 * from the messaging instance's iid when present; otherwise it runs a TokenTask on initExecutor
 * and waits on its TaskCompletionSource. In both cases completion goes to a CachedTokenCallback
 * wrapping the given receiver. registerTokenWithWebView uses the token stored in preferences and
 * requests one only when none is stored. badgeCount is shared with MainActivity.onResume, which
 * resets it to zero.
 */
package net.brimelin.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fcm.TokenReceiver;

import app.core.CachedTokenCallback;

import app.webshell.BackgroundExecutor;
import webshell.TokenRegistrationTask;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import net.brimelin.cmatch.App;
import net.brimelin.cmatch.MainActivity;

import fcm.TokenTask;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static int badgeCount;

    public final static BackgroundExecutor tokenExecutor = new BackgroundExecutor();

    public static void requestToken(Context context, TokenReceiver callback) {
        FirebaseMessaging messaging;
        // Only the instance lookup is serialized on the class object; the token request runs
        // outside the lock.
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        FirebaseInstanceIdInternal instanceId = messaging.iid;
        Task tokenTask;
        if (instanceId != null) {
            tokenTask = instanceId.getTokenTask();
        } else {
            TaskCompletionSource taskSource = new TaskCompletionSource<>();
            messaging.initExecutor.execute(new TokenTask(messaging, taskSource, 1));
            tokenTask = taskSource.getTask();
        }
        tokenTask.addOnCompleteListener(new CachedTokenCallback(context, callback, 4));
    }

    public static void registerTokenWithWebView(final Context context, final WebView view) {
        String token = AppUtils.FcmTokenStore.getToken(context);
        // Without a stored token, TokenReceiver gets the result of a fresh request; with one,
        // registration runs on tokenExecutor.
        if (token == null) requestToken(context, new TokenReceiver(context, view));
        else {
            tokenExecutor.execute(new TokenRegistrationTask(context, token, view));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            // cta and thumb may be null; missing title and body become empty strings.
            String cta = remoteMessage.getData().get("cta");
            String title = remoteMessage.getData().get("title");
            if (title == null) title = "";
            String body = remoteMessage.getData().get("body");
            if (body == null) body = "";
            String icon = remoteMessage.getData().get("thumb");
            // Only notify while no activity of the app is running
            boolean inBackground;
            try {
                App app = App.instance;
                // A null App.instance makes this false, so no notification is shown; only an
                // exception here defaults it to true.
                inBackground = app != null && app.activityCount <= 0;
            } catch (Exception e) {
                inBackground = true;
            }
            if (inBackground) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("cta", cta);
                // Every notification uses request code 1 with FLAG_UPDATE_CURRENT, so the newest
                // cta replaces the extras in earlier pending intents; FLAG_IMMUTABLE is added from
                // API 23.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                // The badge shows the count including this message.
                int count = ++badgeCount;
                try {
                    ShortcutBadger.applyCountOrThrow(this, count);
                } catch (ShortcutBadgeException e) {
                    Log.isLoggable("ShortcutBadger", Log.DEBUG);
                }
                UriHelper helper = new UriHelper(this);
                // Title, body, icon and intent are handed to UriHelper.NotificationTask, which
                // runs on the serial executor one task at a time.
                new UriHelper.NotificationTask(title, body, icon, pendingIntent, helper, 1)
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, helper.taskParams);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The new token passed in is not used here; requestToken runs with a null receiver.
        requestToken(this, null);
    }


}
