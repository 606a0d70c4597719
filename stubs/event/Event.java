// Stand-in for a part of the Firebase SDK's internals: an event of the transport runtime.
package event;

import java.util.HashMap;
import java.util.Map;

public final class Event {
    public final String transportName;
    public final Map<String, String> metadata;

    public Event(String transportName, Map<String, String> metadata) {
        this.transportName = transportName;
        this.metadata = metadata;
    }

    public Builder toBuilder() {
        return new Builder(transportName, new HashMap<>(metadata));
    }

    public static final class Builder {
        public final String transportName;
        public final Map<String, String> metadata;

        public Builder(String transportName, Map<String, String> metadata) {
            this.transportName = transportName;
            this.metadata = metadata;
        }

        public Builder addMetadata(String name, String value) {
            metadata.put(name, value);
            return this;
        }

        /**
         * Builds without checks; the transport runtime's builder throws IllegalStateException when
         * a required property is missing.
         */
        public Event build() {
            return new Event(transportName, metadata);
        }
    }
}
