/*
 * Static helpers for the app's private SharedPreferences, named by the app_name string, and a disk
 * cache of notification bitmaps. The cache stores JPEGs under the cache directory and keeps a
 * uri-to-path HashMap serialized to a lookup file beside them. hasBitmap loads that map lazily
 * into the static bitmapPaths; saveBitmap writes an image, adds its entry and rewrites the lookup
 * file. The cache methods that touch the map or files lock the shared Boolean.TRUE object, and a
 * lookup file that fails to load wipes the cached files.
 */
package net.brimelin.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;

import app.webshell.BitmapCacheTrimTask;

import net.brimelin.cmatch.R;

public class AppUtils {
    public static class NotificationBitmapCache {
        public static HashMap<String, String> bitmapPaths;

        /**
         * Loads the map on first use, so callers need not load it first; if anything throws, the
         * cached files are deleted and false is returned.
         */
        public static boolean hasBitmap(Context context, String uri) {
            synchronized (Boolean.TRUE) {
                try {
                    if (bitmapPaths == null) bitmapPaths = loadLookupMap(context);
                    return bitmapPaths.containsKey(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteRecursively(getBitmapRoot(context));
                }
                return false;
            }
        }

        /**
         * The result is an empty map when the lookup file is missing or unreadable; in the
         * unreadable case the cached files are deleted as well.
         */
        public static HashMap<String, String> loadLookupMap(Context context) {
            HashMap<String, String> hashMap = new HashMap<>();
            synchronized (Boolean.TRUE) {
                try {
                    File lookupFile = new File(getBitmapRoot(context), "lookup_hashmap_file");
                    if (lookupFile.exists()) {
                        ObjectInputStream objectInputStream =
                                new ObjectInputStream(new FileInputStream(lookupFile));
                        try {
                            hashMap = (HashMap<String, String>) objectInputStream.readObject();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrown so the outer catch deletes the cached files; the finally
                            // block closes the stream first.
                            throw e;
                        } finally {
                            objectInputStream.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deleteRecursively(getBitmapRoot(context));
                }
                return hashMap;
            }
        }

        //bitmap operations
        public static File getBitmapRoot(Context context) {
            // The directory is created on demand, so it exists again even after deleteRecursively
            // has emptied it.
            File bitmapRootDir = new File(context.getCacheDir(), "notification_bitmaps_root_folder");
            if (!bitmapRootDir.exists()) bitmapRootDir.mkdirs();
            return bitmapRootDir;
        }

        public static void saveBitmap(Context context, Bitmap bitmap, String uri) {
            synchronized (Boolean.TRUE) {
                try {
                    // This call also loads bitmapPaths when it is still null, which the put below
                    // relies on; a uri already present is never written twice.
                    if (hasBitmap(context, uri)) return;
                    // Names come from the current time in milliseconds, for example
                    // pic_<milliseconds>.jpg.
                    String fileName = "pic_" + new Date().getTime() + ".jpg";
                    File bitmapRootDir = AppUtils.NotificationBitmapCache.getBitmapRoot(context);
                    File subDir = new File(bitmapRootDir, "bitmaps_folder");
                    if (!subDir.exists()) subDir.mkdirs();
                    File imagePath = new File(subDir, fileName);
                    FileOutputStream fos = new FileOutputStream(imagePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    bitmapPaths.put(uri, imagePath.getAbsolutePath());
                    // The whole map is persisted after each insert; if compression or writing
                    // throws first, neither the map nor the lookup file changes.
                    NotificationBitmapCache.saveLookupMap(context);
                    Thread thread = new Thread(new BitmapCacheTrimTask(context, 1));
                    thread.setPriority(Thread.MAX_PRIORITY);
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public static void saveLookupMap(Context context) {
            synchronized (Boolean.TRUE) {
                try {
                    // Opened with append false, so each call replaces the lookup file with the
                    // current contents of bitmapPaths.
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(new File(NotificationBitmapCache.getBitmapRoot(context), "lookup_hashmap_file"), false));
                    objectOutputStream.writeObject(bitmapPaths);
                    objectOutputStream.flush();
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static final int DEFAULT_FLAG = 0;

    public static SharedPreferences getPrefs(Context context) {
        // A null context yields null prefs, and each caller below checks for that before reading
        // or writing.
        return context != null ? context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE) : null;
    }


    public static void setAppUpdated(Context context, boolean isUpdated) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("app_updated", isUpdated);
            // apply commits the change in memory at once and writes it to disk asynchronously.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class FcmTokenStore {

        @androidx.annotation.Nullable
        public static String getToken(Context context) {
            String token = null;
            try {
                SharedPreferences prefs = getPrefs(context);
                if (prefs != null)
                    token = prefs.getString("fcm_token", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }

        public static void setTokenUpdated(Context context, boolean isUpdated) {
            try {
                SharedPreferences prefs = getPrefs(context);
                if (prefs == null) return;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("fcm_token_updated", isUpdated);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only files are deleted; directories, including targetFile itself, stay in place but empty.
     * If listFiles returns null, the resulting exception is caught and the remaining files are
     * left.
     */
    static public void deleteRecursively(File targetFile) {
        try {
            if (targetFile.isDirectory()) {
                for (File child : targetFile.listFiles()) {
                    deleteRecursively(child);
                }
            } else {
                targetFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
