// Stand-in for the Play Billing Library: the parameters of a purchase flow.
package billing;

import com.android.billingclient.api.SkuDetails;

import internal.ReadOnlyList;

import java.util.List;

public final class FlowParams {
    public boolean hasSkuPackageName;
    public String accountId;
    public String profileId;
    public UpdateParams updateParams;
    public List<SkuDetails> skuDetailsList;
    public boolean offerPersonalized;
    public ReadOnlyList productDetails;

    /** Replacing an earlier purchase. */
    public static final class UpdateParams {
        public String oldPurchaseToken;
        public int prorationMode;

        public static final class Builder {
            public boolean allowEmpty;
        }
    }

    /** One product of a product-details purchase. */
    public static final class ProductParams {
    }
}
