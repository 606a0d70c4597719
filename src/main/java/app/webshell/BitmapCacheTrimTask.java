/*
 * Keeps the notification thumbnail folder at its newest MAX_CACHED_BITMAPS files: extra files are
 * deleted, their paths are removed from AppUtils.NotificationBitmapCache.bitmapPaths, and the
 * lookup map is then saved once.
 */
package app.webshell;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

import net.brimelin.common.AppUtils;

public final class BitmapCacheTrimTask implements Runnable {

    /** How many notification thumbnails the cache keeps. */
    public static final int MAX_CACHED_BITMAPS = 20;

    public final Context context;
    // 1 trims the notification thumbnail cache
    public final int kind;

    public BitmapCacheTrimTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 does nothing.
        if (kind != 1) return;
        // Every run locks the one shared Boolean.TRUE instance, so two trims never interleave.
        synchronized (Boolean.TRUE) {
            try {
                File folder = new File(AppUtils.NotificationBitmapCache.getBitmapRoot(context), "bitmaps_folder");
                File[] files = folder.listFiles();
                // listFiles gives null when the folder is missing; 20 files or fewer leave
                // everything in place.
                if (files == null || files.length <= MAX_CACHED_BITMAPS) return;
                Arrays.sort(files, RecentFirstComparator.instance);
                // Newest first: everything past the kept count goes, with its entries in the map.
                for (File old : Arrays.asList(files).subList(MAX_CACHED_BITMAPS, files.length)) {
                    old.delete();
                    // Removing through the values view drops one map entry holding that path.
                    AppUtils.NotificationBitmapCache.bitmapPaths.values().remove(old.getAbsolutePath());
                }
                AppUtils.NotificationBitmapCache.saveLookupMap(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
