// Stand-in for Firebase: Crashlytics' recorder of caught exceptions; it keeps them in memory and sends nothing.
package y4;

import java.util.ArrayList;
import java.util.List;

public final class d {
    private static final d instance = new d();

    public final List<Throwable> recorded = new ArrayList<>();

    public static d a() {
        return instance;
    }

    public synchronized void b(Throwable throwable) {
        recorded.add(throwable);
    }
}
