// Stand-in for a part of the Firebase SDK's internals: the stored form of an event.
package eventstore;

import event.Event;
import event.TransportContext;

public final class StoredEvent extends PersistedEvent {
    public final long id;
    public final TransportContext transportContext;
    public final Event event;

    public StoredEvent(long id, TransportContext transportContext, Event event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public TransportContext getTransportContext() {
        return transportContext;
    }

    @Override
    public Event getEvent() {
        return event;
    }
}
