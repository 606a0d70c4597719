// Stand-in for the Play Billing Library: the listener of the connection to the store's billing service.
package billing;

public interface SetupListener {
    void onSetupFinished(BillingStatus status);
}
