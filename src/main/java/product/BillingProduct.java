/*
 * A mutable product record: the constructor sets the inherited review key, and productId, details
 * and price stay null until the store's data is copied in.
 */
package product;

import billingapi.ProductInfo;
import review.ReviewConfig;

/**
 * The product the app sells, once the store has loaded its details: one one-time purchase that
 * unlocks every calculator. Its review key is the product id, so a loaded product allows the
 * review request.
 */
public class BillingProduct extends ReviewConfig {

    /** The id of the one product, as the store lists it. */
    public static final String PRODUCT_ID = "full_version";

    public String productId;
    public ProductInfo details;
    /** The store's formatted price; null when the product has no one-time offer. */
    public String price;

    public BillingProduct() {
        // Set here, so every instance carries the key even before its details load.
        key = PRODUCT_ID;
    }
}
