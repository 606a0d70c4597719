// Stand-in for the Play Billing Library: the fixed results that the client reports itself.
package billing;

public final class Statuses {
    public static final BillingStatus OK = new BillingStatus(0, "");
    public static final BillingStatus TIMEOUT = new BillingStatus(-3, "Timeout communicating with service.");
    public static final BillingStatus DISCONNECTED = new BillingStatus(-1, "Service connection is disconnected.");
    public static final BillingStatus BILLING_UNAVAILABLE = new BillingStatus(3, "Billing service unavailable on device.");
    public static final BillingStatus EMPTY_SKU_TYPE = new BillingStatus(5, "SKU type can't be empty.");
    public static final BillingStatus ERROR = new BillingStatus(6, "An internal error occurred.");
    public static final BillingStatus SUBSCRIPTIONS_UNSUPPORTED = new BillingStatus(-2, "Client does not support subscriptions.");
    public static final BillingStatus EXTRA_PARAMS_UNSUPPORTED = new BillingStatus(-2, "Client does not support extra params.");
    public static final BillingStatus MULTI_ITEM_UNSUPPORTED = new BillingStatus(-2, "Client does not support multi-item purchases.");
    public static final BillingStatus PRODUCT_DETAILS_UNSUPPORTED = new BillingStatus(-2, "Client does not support product details.");
    public static final BillingStatus OFFER_TOKENS_UNSUPPORTED = new BillingStatus(-2, "Client does not support offer tokens.");
}
