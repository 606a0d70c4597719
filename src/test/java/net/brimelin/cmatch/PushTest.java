/*
 * Tests push handling in MyFirebaseMessagingService under Robolectric: each test hands an Intent
 * to a freshly built service, then checks the posted notification, the thumbnail cache in
 * AppUtils.NotificationBitmapCache, the badge broadcasts or the stored token. setUp resets the
 * static badge count and the in-memory lookup map so that tests do not see each other's state. It
 * also registers a launcher that answers the badge-count action, and copies the launcher icon into
 * the files folder as the thumbnail every message points at. Background work is waited for through
 * ShellTest.await, which idles the main looper until a condition holds.
 */
package net.brimelin.cmatch;

import static net.brimelin.cmatch.ShellTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import app.webshell.BitmapCacheTrimTask;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.brimelin.common.AppUtils;
import net.brimelin.common.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages (notification, thumbnail cache, badge) and token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app;
    NotificationManager notifications;
    /**
     * Badge counts in the order the receiver got them; a broadcast without a badge_count extra is
     * recorded as -1.
     */
    final List<Integer> badges = new ArrayList<>();
    File thumb;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Static state survives between tests in one JVM, so both fields are reset here; a null
        // map is what a fresh process starts with.
        MyFirebaseMessagingService.badgeCount = 0;
        AppUtils.NotificationBitmapCache.bitmapPaths = null;
        // A launcher that shows badges.
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = "Launcher";
        // The package manager shadow now resolves the badge action to this package, so code that
        // looks for a badge-capable launcher finds one and the receiver below gets the counts.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(badge, launcher);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badges.add(intent.getIntExtra("badge_count", -1));
            }
        }, new IntentFilter(badge.getAction()));
        // Its file URI is sent as the thumb extra of every message, so the service has a real PNG
        // on disk to load and cache.
        thumb = new File(app.getFilesDir(), "thumb.png");
        try (InputStream png = app.getResources().openRawResource(R.mipmap.ic_launcher)) {
            Files.copy(png, thumb.toPath());
        }
    }

    static void deliver(Intent intent) {
        // create() then startCommand(flags 0, startId 1) runs the service with the intent as the
        // system would; work it hands off ends later, hence the awaits in callers.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    void message(String title) {
        deliver(new Intent().putExtra("title", title).putExtra("body", "Sale")
                .putExtra("cta", "https://localhost/sale").putExtra("thumb", thumb.toURI().toString()));
    }

    /**
     * Waits for exactly one posted notification, so a caller must cancel earlier ones first or the
     * size never equals 1 again.
     */
    Notification awaitNotification() throws InterruptedException {
        await(() -> shadowOf(notifications).size() == 1);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void aMessageInTheBackgroundNotifiesWithItsThumbAndCountsTheBadge() throws Exception {
        message("Hi");
        Notification shown = awaitNotification();
        assertEquals("Hi", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.getLargeIcon());
        // The tap's PendingIntent must open MainActivity and carry the message's cta through.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://localhost/sale", tap.getStringExtra("cta"));

        // The thumbnail is cached, and its lookup map is read back after a restart.
        String cached = AppUtils.NotificationBitmapCache.bitmapPaths.get(thumb.toURI().toString());
        assertTrue(cached.contains("/notification_bitmaps_root_folder/bitmaps_folder/"));
        // Dropping the in-memory map makes hasBitmap read the saved lookup file, as after a
        // restart.
        AppUtils.NotificationBitmapCache.bitmapPaths = null;
        assertTrue(AppUtils.NotificationBitmapCache.hasBitmap(app, thumb.toURI().toString()));

        // The second message finds the thumbnail in the cache.
        assertTrue(thumb.delete());
        // Keeps awaitNotification's count of one true for the second message.
        notifications.cancelAll();
        message("Again");
        assertNotNull(awaitNotification().getLargeIcon());
        // Badge broadcasts arrive on the main looper; idling flushes both before the check, which
        // expects one increment per message: 1 after the first, 2 after the second.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2), badges);
    }

    @Test
    public void noNotificationWhileTheAppIsOpen() throws Exception {
        // A launched MainActivity counts as the app being open.
        ShellTest.launch(new Intent());
        message("Hi");
        // Nothing is expected to happen, so there is no condition to await: a short sleep lets
        // background work run and idling flushes what it posted.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aNewTokenIsStoredAndFlaggedOnlyWhenItChanged() throws Exception {
        SharedPreferences prefs = AppUtils.getPrefs(app);
        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-2");
        deliver(newToken);
        // tok-2 differs from what is stored, so it is saved and the updated flag set.
        await(() -> "tok-2".equals(prefs.getString("fcm_token", null)));
        assertTrue(prefs.getBoolean("fcm_token_updated", false));

        // The flag is cleared, then the same token is delivered again.
        AppUtils.FcmTokenStore.setTokenUpdated(app, false);
        deliver(newToken);
        // An empty task on initExecutor is waited for so that token work queued there earlier has
        // run; the flag stays false because the token did not change.
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).initExecutor.submit(() -> null).get();
        assertFalse(prefs.getBoolean("fcm_token_updated", false));
    }

    @Test
    public void theCacheKeepsTheNewestThumbnails() throws Exception {
        File folder = new File(AppUtils.NotificationBitmapCache.getBitmapRoot(app), "bitmaps_folder");
        folder.mkdirs();
        AppUtils.NotificationBitmapCache.bitmapPaths = new java.util.HashMap<>();
        // 22 empty files whose modification times are 1,000,000 ms apart, so pic_0 is the oldest
        // and pic_21 the newest.
        for (int i = 0; i < 22; i++) {
            File picture = new File(folder, "pic_" + i + ".jpg");
            new FileOutputStream(picture).close();
            picture.setLastModified(1_000_000L * (i + 1));
            AppUtils.NotificationBitmapCache.bitmapPaths.put("https://img/" + i, picture.getAbsolutePath());
        }
        // Trimming must keep the 20 newest, deleting pic_0 and pic_1, and drop their keys from the
        // saved map: after reload img/1 is unknown and img/2 is still found.
        new BitmapCacheTrimTask(app, 1).run();
        assertEquals(20, folder.list().length);
        assertFalse(new File(folder, "pic_0.jpg").exists() || new File(folder, "pic_1.jpg").exists());
        AppUtils.NotificationBitmapCache.bitmapPaths = null;
        assertFalse(AppUtils.NotificationBitmapCache.hasBitmap(app, "https://img/1"));
        assertTrue(AppUtils.NotificationBitmapCache.hasBitmap(app, "https://img/2"));
    }

    @Test
    public void anUnreadableLookupMapEmptiesTheCache() throws Exception {
        File root = AppUtils.NotificationBitmapCache.getBitmapRoot(app);
        File picture = new File(root, "bitmaps_folder/pic_1.jpg");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();
        // Bytes that do not form a readable lookup map.
        Files.write(new File(root, "lookup_hashmap_file").toPath(), new byte[]{1, 2, 3});
        // A map that cannot be read gives an empty map and also deletes the cached pictures, so no
        // file is left without a key.
        assertTrue(AppUtils.NotificationBitmapCache.loadLookupMap(app).isEmpty());
        assertFalse(picture.exists());
    }
}
