// Stand-in for a part of the Firebase SDK's internals: the clean-up of old events in the event store.
package eventstore;

import android.database.sqlite.SQLiteDatabase;

public final class PersistentStore {
    public final SQLiteDatabase database;
    public final long maxAgeMs;

    public PersistentStore(SQLiteDatabase database, long maxAgeMs) {
        this.database = database;
        this.maxAgeMs = maxAgeMs;
    }

    /** Deletes the events older than maxAgeMs and returns how many went. */
    public Object cleanUp() {
        // This stub only deletes old events, while the SDK also records the deleted events as
        // dropped before removing them.
        return database.delete("events", "timestamp_ms < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - maxAgeMs)});
    }
}
