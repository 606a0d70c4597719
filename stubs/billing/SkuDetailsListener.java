// Stand-in for the Play Billing Library: the listener of a product-details query.
package billing;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetails(BillingStatus status, List details);
}
