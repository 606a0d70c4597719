// Stand-in for the Play Billing Library: the version-3 buy-intent request.
package billing;

import java.util.concurrent.Callable;

public final class BuyIntentTask implements Callable {
    public final PlayBillingClient client;
    public final String sku;
    public final String type;

    public BuyIntentTask(PlayBillingClient client, String sku, String type) {
        this.client = client;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public Object call() throws Exception {
        return client.service.getBuyIntent(3, client.context.getPackageName(), sku, type, null);
    }
}
