/*
 * Pairs a product id, which stays public and mutable, with an offer that is fixed when the object
 * is built.
 */
package billingapi;

/** The app's form of a product's details: its id and its one-time offer (null when it has none). */
public class ProductInfo {

    public String productId;
    /**
     * The offer is final and is set only in the constructor, so getOfferDetails always returns
     * what was passed in.
     */
    private final OfferDetails offerDetails;

    public ProductInfo(String productId, OfferDetails offerDetails) {
        this.productId = productId;
        this.offerDetails = offerDetails;
    }

    /** The one-time purchase offer, or null for a product that is not sold once. */
    public OfferDetails getOfferDetails() {
        return offerDetails;
    }

    @Override
    public String toString() {
        // The nested offer is printed through OfferDetails.toString, or as "null" when there is
        // none.
        return "ProductInfo{productId=" + productId + ", offer=" + offerDetails + "}";
    }
}
