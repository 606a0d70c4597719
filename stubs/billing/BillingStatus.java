// Stand-in for the Play Billing Library: the result of a billing call.
package billing;

public final class BillingStatus {
    public int responseCode;
    public String debugMessage;

    public BillingStatus() {
    }

    public BillingStatus(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
