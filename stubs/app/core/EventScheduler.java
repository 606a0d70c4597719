// Stand-in for a part of the Firebase SDK's internals: the transport runtime's scheduler.
package app.core;

import eventstore.EventStore;
import eventstore.MetricsStore;

public final class EventScheduler {
    public final EventStore eventStore;
    public final MetricsStore clientMetrics;

    public EventScheduler(EventStore eventStore, MetricsStore clientMetrics) {
        this.eventStore = eventStore;
        this.clientMetrics = clientMetrics;
    }
}
