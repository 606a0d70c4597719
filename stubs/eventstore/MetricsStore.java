// Stand-in for a part of the Firebase SDK's internals: the counters of dropped events that the transport runtime reports.
package eventstore;

import java.util.HashMap;
import java.util.Map;

import metrics.LogEventDropped;

public final class MetricsStore {
    public final Map<String, Long> droppedByName = new HashMap<>();

    /**
     * The reason is ignored here, so counts add up per name only, whereas the SDK keeps dropped
     * counts per log source and reason.
     */
    public synchronized void recordLogEventDropped(long count, LogEventDropped.Reason reason, String name) {
        Long previous = droppedByName.get(name);
        droppedByName.put(name, (previous == null ? 0 : previous) + count);
    }

    public synchronized Object loadClientMetrics() {
        return new HashMap<>(droppedByName);
    }
}
