// Stand-in for games.moisoni.google_iab.models.PurchaseInfo of the google-inapp-billing library (not served here):
// a purchase of one product. The stand-in BillingConnector only makes one for a test that asked for it
// (BillingConnector.setOwnedProductForTests); such a purchase is completed and acknowledged.
package games.moisoni.google_iab.models;

public class PurchaseInfo {

    private final ProductInfo productInfo;
    private final boolean purchased;
    private final boolean acknowledged;

    public PurchaseInfo(ProductInfo productInfo, boolean purchased, boolean acknowledged) {
        this.productInfo = productInfo;
        this.purchased = purchased;
        this.acknowledged = acknowledged;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    /** The purchase's state is PURCHASED (not PENDING). */
    public boolean isPurchased() {
        return purchased;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
