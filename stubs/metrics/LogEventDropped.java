// Stand-in for a part of the Firebase SDK's internals: the reasons for dropped events.
package metrics;

public final class LogEventDropped {
    /**
     * The SDK's enum has other reasons besides this one, such as MESSAGE_TOO_OLD and CACHE_FULL.
     */
    public enum Reason {
        INVALID_PAYLOD
    }
}
