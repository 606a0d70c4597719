// Stand-in for a part of the Firebase SDK's internals: a provider of a dependency.
package deferred;

public interface Provider {
    Object get();
}
