package app.webshell;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;

import net.brimelin.common.AppUtils;

public final class RecentFirstComparator implements Comparator {

  public static final RecentFirstComparator instance = new RecentFirstComparator();

  @Override
  public final int compare(Object first, Object second) {
    final File l1 = (File) first;
    final File r2 = (File) second;
    HashMap<String, String> cache = AppUtils.NotificationBitmapCache.bitmapPaths;
    return Long.compare(r2.lastModified(), l1.lastModified());
  }
}
