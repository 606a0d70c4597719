// Stand-in for the Install Referrer library: the listener of the connection to the referrer service.
package u1;

public abstract class b_2 {
    /** 0 connected, 1 service unavailable, 2 feature not supported. */
    public abstract void b(int responseCode);

    public abstract void finish(boolean retryLater);
}
