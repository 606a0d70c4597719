// Stand-in for the Play Billing Library: the report of a query that timed out.
package billing;

public final class TimeoutCallback implements Runnable {
    public final SkuDetailsListener listener;
    public final int kind;

    public TimeoutCallback(SkuDetailsListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onSkuDetails(Statuses.TIMEOUT, null);
    }
}
