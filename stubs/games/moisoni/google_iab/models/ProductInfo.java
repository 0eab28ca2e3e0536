// Stand-in for games.moisoni.google_iab.models.ProductInfo of the google-inapp-billing library (not served here):
// a product the connector knows, by its product id. The real one wraps Play Billing's ProductDetails.
package games.moisoni.google_iab.models;

public class ProductInfo {

    private final String product;

    public ProductInfo(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }
}
