// Stand-in for a part of the Firebase SDK's internals: the transport runtime's start-up, which schedules the pending contexts.
package app.core;

import event.TransportContext;

import eventstore.EventStore;

public final class WorkInitializer {
    public interface Scheduler {
        void schedule(TransportContext context, int attempt);
    }

    public final EventStore eventStore;
    public final Scheduler workScheduler;

    public WorkInitializer(EventStore eventStore, Scheduler workScheduler) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }
}
