// Stand-in for a part of the Firebase SDK's internals: the queue of topic subscriptions to sync.
package fcm;

import java.util.ArrayDeque;
import java.util.Queue;

public final class TopicSync {
    public final Queue<String> queue = new ArrayDeque<>();
    public boolean syncing;
    public long delayMs;

    public synchronized void startSync(long delayMs) {
        this.delayMs = delayMs;
        syncing = true;
    }
}
