/*
 * Orders File objects newest first by passing their lastModified times to Long.compare in swapped
 * order; files modified at 200 and 100 sort as 200, then 100.
 */
package app.webshell;

import java.io.File;
import java.util.Comparator;

public final class RecentFirstComparator implements Comparator {

  public static final RecentFirstComparator instance = new RecentFirstComparator();

  @Override
  public final int compare(Object first, Object second) {
    final File left = (File) first;
    final File right = (File) second;
    return Long.compare(right.lastModified(), left.lastModified());
  }
}
