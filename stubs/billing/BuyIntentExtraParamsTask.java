// Stand-in for the Play Billing Library: the buy-intent request with extra parameters.
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class BuyIntentExtraParamsTask implements Callable {
    public final PlayBillingClient client;
    public final int apiVersion;
    public final String sku;
    public final String type;
    public final FlowParams params;
    public final Bundle extraParams;

    public BuyIntentExtraParamsTask(PlayBillingClient client, int apiVersion, String sku, String type,
                                    FlowParams params, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.type = type;
        this.params = params;
        this.extraParams = extraParams;
    }

    @Override
    public Object call() throws Exception {
        return client.service.getBuyIntentExtraParams(apiVersion, client.context.getPackageName(), sku, type,
                null, extraParams);
    }
}
