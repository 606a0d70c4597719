// Stand-in for Firebase: Analytics' measurement service, which must be set up before its store is used.
package m3;

import java.util.Objects;

public final class n7 {
    public l_2 l;

    public static void I(Object value) {
        Objects.requireNonNull(value);
    }

    public void b() {
        if (l == null) throw new IllegalStateException("The measurement service is not set up");
    }
}
