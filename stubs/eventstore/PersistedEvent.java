// Stand-in for a part of the Firebase SDK's internals: an event read back from the event store.
package eventstore;

import event.Event;
import event.TransportContext;

public abstract class PersistedEvent {
    public abstract long getId();

    public abstract TransportContext getTransportContext();

    public abstract Event getEvent();
}
