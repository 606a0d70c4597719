// Stand-in for Firebase: Analytics' measurement client; it holds whether collection is on.
package measurement;

import java.util.concurrent.Executor;

/**
 * Tasks run at once in the caller's thread here, whereas the SDK queues them on its own background
 * thread.
 */
public final class MeasurementClient {
    /** Runs the client's tasks in the caller's thread. */
    public final Executor executor = Runnable::run;
    public volatile boolean collectionEnabled = true;
}
