// Stand-in for Firebase: a received push message.
package a6;

import java.util.Map;

public final class u_2 {
    private final Map<String, String> data;

    public u_2(Map<String, String> data) {
        this.data = data;
    }

    /** The message's data payload. */
    public Map<String, String> r() {
        return data;
    }
}
