// Stand-in for a part of the Firebase SDK's internals: the token requests in flight.
package fcm;

import java.util.HashMap;
import java.util.Map;

public final class TokenStore {
    public final Map<String, Object> pendingRequests = new HashMap<>();
}
