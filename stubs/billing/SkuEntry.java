// Stand-in for the Play Billing Library: a product to query.
package billing;

public final class SkuEntry {
    public final String sku;

    public SkuEntry(String sku) {
        this.sku = sku;
    }
}
