// Stand-in for a part of the Firebase SDK's internals: the backend and priority that events are sent with.
package event;

/**
 * The SDK's transport context also carries optional extras bytes, and this stub has none.
 */
public final class TransportContext {
    public final String backendName;
    public final int priority;

    public TransportContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
