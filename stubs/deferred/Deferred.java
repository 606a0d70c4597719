// Stand-in for a part of the Firebase SDK's internals: a dependency that is provided later.
package deferred;

public interface Deferred {
    interface Handler {
        void onTokenSet(Provider provider);
    }
}
