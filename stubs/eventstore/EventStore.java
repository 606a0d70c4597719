// Stand-in for a part of the Firebase SDK's internals: the event store that the transport runtime keeps in SQLite.
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import event.TransportContext;

import java.util.ArrayList;
import java.util.List;

/** Events and their metadata in the tables events, event_metadata and transport_contexts. */
public class EventStore {

    public interface Function {
        Object apply(Object result);
    }

    public static final class EventRow {
        public final String name;
        public final String value;
        public final Object tag;

        public EventRow(String name, String value, Object tag) {
            this.name = name;
            this.value = value;
            this.tag = tag;
        }
    }

    public static final class Config {
        public final int loadBatchSize;

        public Config(int loadBatchSize) {
            this.loadBatchSize = loadBatchSize;
        }

        public int getLoadBatchSize() {
            return loadBatchSize;
        }
    }

    public final SQLiteDatabase database;
    public final Config config;

    public EventStore(SQLiteDatabase database, Config config) {
        this.database = database;
        this.config = config;
    }

    /** Applies the function to the cursor and closes it. */
    public static Object readCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The SDK matches the context's extras as well as backend and priority; this stub, which has
     * no extras, matches on backend name and priority alone.
     */
    public Long getTransportContextId(SQLiteDatabase db, TransportContext context) {
        return (Long) readCursor(db.rawQuery(
                "SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                new String[]{context.backendName, String.valueOf(context.priority)}),
                cursor -> ((Cursor) cursor).moveToNext() ? ((Cursor) cursor).getLong(0) : null);
    }

    public long getNextCallTime(TransportContext context) {
        return (Long) readCursor(database.rawQuery(
                "SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? AND priority = ?",
                new String[]{context.backendName, String.valueOf(context.priority)}),
                cursor -> ((Cursor) cursor).moveToNext() ? ((Cursor) cursor).getLong(0) : 0L);
    }

    /** Sent events are removed with their metadata. */
    public void recordSuccess(Iterable events) {
        for (Object event : events) {
            String[] id = {String.valueOf(((PersistedEvent) event).getId())};
            database.delete("event_metadata", "event_id = ?", id);
            database.delete("events", "_id = ?", id);
        }
    }

    /** The contexts that still have events to send. */
    public Iterable<TransportContext> loadActiveContexts() {
        List<TransportContext> contexts = new ArrayList<>();
        readCursor(database.rawQuery("SELECT DISTINCT t.backend_name, t.priority FROM transport_contexts t"
                + " JOIN events e ON e.context_id = t._id", new String[0]), result -> {
            Cursor cursor = (Cursor) result;
            while (cursor.moveToNext()) {
                contexts.add(new TransportContext(cursor.getString(0), cursor.getInt(1)));
            }
            return null;
        });
        return contexts;
    }
}
