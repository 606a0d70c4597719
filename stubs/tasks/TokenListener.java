// Stand-in for Google Play services' Tasks API: a listener of a successful result.
package tasks;

public interface TokenListener {
    void onSuccess(Object result);
}
