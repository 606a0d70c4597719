// Stand-in for a part of the Firebase SDK's internals: the reader of event rows.
package eventload;

import android.database.Cursor;

import event.Event;
import event.TransportContext;

import eventstore.EventStore;
import eventstore.StoredEvent;

import java.util.HashMap;
import java.util.List;

/** Reads rows of (_id, transport_name, ...) into stored events of one context. */
public final class EventRowReader implements EventStore.Function {
    /**
     * Rows here keep only their id and transport name, with empty metadata, while the SDK's reader
     * also restores each event's payload and timestamps.
     */
    public final EventStore store;
    public final List events;
    public final TransportContext context;

    public EventRowReader(EventStore store, List events, TransportContext context) {
        this.store = store;
        this.events = events;
        this.context = context;
    }

    @Override
    public Object apply(Object result) {
        Cursor cursor = (Cursor) result;
        while (cursor.moveToNext()) {
            events.add(new StoredEvent(cursor.getLong(0), context, new Event(cursor.getString(1), new HashMap<>())));
        }
        return null;
    }
}
