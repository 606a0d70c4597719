// Stand-in for a part of the Firebase SDK's internals: crash reporting's common executor.
package crashutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskUtils {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
