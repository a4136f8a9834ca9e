/*
 * A plain holder whose public code can be read and reassigned after it is built.
 */
package billingapi;

/** The app's form of a billing answer: the service's response code (0 = OK). */
public class BillingResponse {

    public int responseCode;

    public BillingResponse(int responseCode) {
        this.responseCode = responseCode;
    }
}
