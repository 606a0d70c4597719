// Stand-in for the Play Billing Library: the listener of purchases that the store reports.
package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesUpdated(BillingStatus status, List<Purchase> purchases);
}
