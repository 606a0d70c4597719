// Stand-in for a part of the Firebase SDK's internals: the row checks of event queries.
package eventquery;

import android.database.Cursor;

import eventstore.EventStore;

public final class RowChecks {
    /** True when the cursor has a row. */
    public static final EventStore.Function HAS_ANY = cursor -> ((Cursor) cursor).moveToNext();
}
