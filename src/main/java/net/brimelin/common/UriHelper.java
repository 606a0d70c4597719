/*
 * Builds resource URIs and posts push notifications. NotificationTask fetches the thumbnail on a
 * background thread, first from the thumbnail cache and otherwise by download, which it then
 * caches. onPostExecute, on the main thread, sets up the channel on Android 8 and later, builds
 * the notification and posts it under its id. A UriHelper holds the context for posting and the
 * one-element params array that is handed to the task's execute.
 */
package net.brimelin.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.InputStream;
import java.net.URL;

import net.brimelin.cmatch.R;

public class UriHelper {

    /**
     * Channel id shared by every notification posted here.
     */
    public static final String CHANNEL_ID = "notifications";

    public final Context context;

    /** The params of a NotificationTask: the context that fetches the thumbnail. */
    public final Context[] taskParams;

    public UriHelper(Context context) {
        this.context = context;
        // The array is built once, so execute(taskParams) hands the context to doInBackground as
        // params[0].
        this.taskParams = new Context[]{context};
    }

    /** The URI of the raw resource of that name; an unknown name throws NotFoundException. */
    public static Uri resolve(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        // getIdentifier returns 0 when no raw resource has that name.
        if (id == 0) {
            throw new Resources.NotFoundException("raw/" + name);
        }
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
    }

    /** Fetches the thumbnail in the background, then posts the notification under its id. */
    public static class NotificationTask extends AsyncTask<Context, Void, Bitmap> {
        public final String title;
        public final String body;
        public final String icon;
        public final PendingIntent intent;
        public final UriHelper helper;
        public final int id;

        public NotificationTask(String title, String body, String icon, PendingIntent intent, UriHelper helper, int id) {
            this.title = title;
            this.body = body;
            this.icon = icon;
            this.intent = intent;
            this.helper = helper;
            this.id = id;
        }

        /** The thumbnail: cached when its URL was fetched before, else downloaded and cached. */
        @Override
        protected Bitmap doInBackground(Context... params) {
            // Without an icon URL the notification is posted without a thumbnail.
            if (icon == null) return null;
            Context context = params[0];
            try {
                if (AppUtils.NotificationBitmapCache.hasBitmap(context, icon)) {
                    Bitmap cached = BitmapFactory.decodeFile(AppUtils.NotificationBitmapCache.bitmapPaths.get(icon));
                    // A cached path whose file no longer decodes, for example after the trim task
                    // deleted it, falls through to a new download.
                    if (cached != null) return cached;
                }
                Bitmap bitmap;
                // The stream is closed even when decoding throws.
                try (InputStream in = new URL(icon).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // Only a stream that decodes to an image is cached; otherwise the task gives null.
                if (bitmap != null) AppUtils.NotificationBitmapCache.saveBitmap(context, bitmap, icon);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure still posts the notification, just without a large icon.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap thumb) {
            Context context = helper.context;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8 and later need a channel; creating it again with the same id is
                // allowed.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setContentIntent(intent)
                    .setAutoCancel(true);
            if (thumb != null) builder.setLargeIcon(thumb);
            // Posting again with the same id replaces the earlier notification.
            manager.notify(id, builder.build());
        }
    }
}
