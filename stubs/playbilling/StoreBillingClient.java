/*
 * Stand-in for the Google Play billing service (the store side that the Play Billing Library's
 * BillingClient talks to). There is no Play Store and no network here, so it answers as the store
 * would for an account that has paid nothing: it connects, lists the one product the app sells with
 * its price, owns no purchases, and answers a purchase flow with USER_CANCELED.
 * Only a test's own call to setTestPayment(true) makes the next purchase flow complete paid; the app
 * never calls it.
 * Answers arrive on the main thread, after the call returns, as the real client's do.
 * Purchases are the library's real com.android.billingclient.api.Purchase, built from the JSON the
 * store sends.
 */
package playbilling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** A connection to the billing service: connect, list products and purchases, buy, acknowledge. */
public final class StoreBillingClient {

    // Response codes, with the values of BillingClient.BillingResponseCode.
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    /** Gets a bare response code (connection, acknowledgement). */
    public interface ResultListener {
        void onResult(int responseCode);
    }

    /** Gets a response code and purchases (the list may be null after a failed purchase flow). */
    public interface PurchasesListener {
        void onPurchases(int responseCode, List<Purchase> purchases);
    }

    /** Gets a response code and the products found (empty when none). */
    public interface ProductsListener {
        void onProducts(int responseCode, List<Product> products);
    }

    /** One product as the store lists it: a one-time purchase and its formatted price. */
    public static final class Product {
        public final String productId;
        public final String formattedPrice;

        Product(String productId, String formattedPrice) {
            this.productId = productId;
            this.formattedPrice = formattedPrice;
        }
    }

    // The store side, shared by every client as the real service is: the products on sale (id ->
    // formatted price) and what this account owns.
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean testPayment;

    static {
        // A fixed price string, where Play returns each product's price formatted for the user's
        // country and currency.
        CATALOGUE.put("full_version", "$5.99");
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    /** A client billing for the app of context (its package names the purchases). */
    public StoreBillingClient(Context context) {
        this.context = context;
    }

    /**
     * Test hook only (the app never calls it). true: purchase flows launched from now on complete
     * paid. false: back to the unpaid account, which owns nothing.
     */
    public static synchronized void setTestPayment(boolean paid) {
        testPayment = paid;
        if (!paid) {
            OWNED.clear();
        }
    }

    /** Connects to the service; the listener gets OK. */
    public void startConnection(ResultListener listener) {
        // This client has no endConnection and never sets connected back to false, so it stays
        // connected once started, unlike BillingClient.
        connected = true;
        mainHandler.post(() -> listener.onResult(OK));
    }

    /** The purchases this account owns (none unless a test paid). */
    public void queryPurchases(PurchasesListener listener) {
        int code;
        List<Purchase> purchases = new ArrayList<>();
        synchronized (StoreBillingClient.class) {
            code = connected ? OK : SERVICE_DISCONNECTED;
            if (connected) {
                // Lists every owned purchase, where queryPurchasesAsync takes a product type and
                // lists only purchases of that type.
                purchases.addAll(OWNED);
            }
        }
        mainHandler.post(() -> listener.onPurchases(code, purchases));
    }

    /** The details of productId if the store sells it. */
    public void queryProductDetails(String productId, ProductsListener listener) {
        int code = connected ? OK : SERVICE_DISCONNECTED;
        List<Product> products = new ArrayList<>();
        if (connected && CATALOGUE.containsKey(productId)) {
            products.add(new Product(productId, CATALOGUE.get(productId)));
        }
        mainHandler.post(() -> listener.onProducts(code, products));
    }

    /**
     * The purchase flow for productId. The user is not charged here, so the answer is USER_CANCELED
     * with no purchases, unless a test has called setTestPayment(true): then the account buys the
     * product and the answer is OK with the new, unacknowledged purchase.
     */
    public void launchPurchaseFlow(String productId, PurchasesListener listener) {
        int code;
        List<Purchase> purchases = null;
        synchronized (StoreBillingClient.class) {
            if (!connected) {
                code = SERVICE_DISCONNECTED;
            } else if (!CATALOGUE.containsKey(productId)) {
                code = ITEM_UNAVAILABLE;
            } else if (owns(productId)) {
                code = ITEM_ALREADY_OWNED;
            } else if (!testPayment) {
                code = USER_CANCELED;
            } else {
                Purchase purchase = newPurchase(productId);
                OWNED.add(purchase);
                purchases = new ArrayList<>();
                purchases.add(purchase);
                code = OK;
            }
        }
        List<Purchase> answer = purchases;
        // The answer goes to this call's listener, where BillingClient.launchBillingFlow returns a
        // BillingResult at once and sends purchases to the PurchasesUpdatedListener given when the
        // client was built.
        mainHandler.post(() -> listener.onPurchases(code, answer));
    }

    /** Acknowledges the owned purchase with this token. */
    public void acknowledgePurchase(String purchaseToken, ResultListener listener) {
        int code;
        synchronized (StoreBillingClient.class) {
            code = connected ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED;
            for (int i = 0; connected && i < OWNED.size(); i++) {
                Purchase owned = OWNED.get(i);
                if (owned.getPurchaseToken().equals(purchaseToken)) {
                    OWNED.set(i, acknowledged(owned));
                    code = OK;
                }
            }
        }
        int answer = code;
        mainHandler.post(() -> listener.onResult(answer));
    }

    private static boolean owns(String productId) {
        for (Purchase purchase : OWNED) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /** A new purchase of productId in the store's JSON form (purchaseState 0 = purchased). */
    private Purchase newPurchase(String productId) {
        String token = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + token.substring(0, 8));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("quantity", 1);
            json.put("acknowledged", false);
            // Play signs this JSON; here the signature is an empty string.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same purchase, now acknowledged. */
    private static Purchase acknowledged(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            return new Purchase(json.toString(), purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
