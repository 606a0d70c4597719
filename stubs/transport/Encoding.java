// Stand-in for a part of the Firebase SDK's internals: the payload encoding of events.
package transport;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
