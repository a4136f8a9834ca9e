/*
 * A plain holder for a price string; the string is stored exactly as given.
 */
package billingapi;

/** The app's form of a one-time offer: its price as the store formats it (e.g. "$5.99"). */
public class OfferDetails {

    public String formattedPrice;

    public OfferDetails(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    @Override
    public String toString() {
        // A null price prints as "null" inside the braces.
        return "OfferDetails{formattedPrice=" + formattedPrice + "}";
    }
}
