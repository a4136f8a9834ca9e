/*
 * Gathers static helpers that talk to the billing and review services. N creates the shared
 * billingClient once, connects, and after a good setup queries owned purchases and product
 * details, passing each answer to BillingCallbacks. j acknowledges a purchase over that same
 * client, so it relies on N having run first. requestReview chains the review request and launch
 * on the main thread, and logHandled writes caught errors to the log.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;

import app.billing.BillingCallbacks;
import billingapi.BillingResponse;
import billingapi.OfferDetails;
import billingapi.ProductInfo;
import observer.PurchaseObserver;
import playbilling.StoreBillingClient;
import product.BillingProduct;

/** The app's static helpers: error logging, billing start-up and purchase handling, the review flow. */
public final class n1_2 {

    /** The connection to the billing service, made by the first N; null before. */
    public static StoreBillingClient billingClient;

    /** Told after purchase updates are recorded; null when no screen listens. */
    public static PurchaseObserver c;

    private n1_2() {
    }

    /**
     * Starts billing: connects to the billing service, then hands the owned purchases to
     * BillingCallbacks.handleQueryPurchasesResponse and the product's details to
     * handleProductDetailsResponse (which fills F_2.a).
     */
    public static void N(Context context) {
        // Made once and reused, so later calls connect the same client rather than opening a
        // second one.
        if (billingClient == null) {
            billingClient = new StoreBillingClient(context);
        }
        StoreBillingClient client = billingClient;
        client.startConnection(setupCode -> {
            Log.v("n1", "onBillingSetupFinished: " + setupCode);
            // Any setup code other than OK ends here: nothing is queried, so purchases and product
            // details wait for the next N.
            if (setupCode != StoreBillingClient.OK) {
                return;
            }
            // Both queries start together, and each answer is wrapped in a BillingResponse
            // carrying the store's code.
            client.queryPurchases((code, purchases) ->
                    BillingCallbacks.handleQueryPurchasesResponse(new BillingResponse(code), purchases));
            client.queryProductDetails(BillingProduct.PRODUCT_ID, (code, products) -> {
                // Each store product becomes a ProductInfo holding only its id and formatted
                // price; an empty answer still reaches the handler as an empty list.
                ArrayList<ProductInfo> details = new ArrayList<>();
                for (StoreBillingClient.Product product : products) {
                    details.add(new ProductInfo(product.productId, new OfferDetails(product.formattedPrice)));
                }
                BillingCallbacks.handleProductDetailsResponse(details);
            });
        });
    }

    /**
     * Acknowledges a purchased purchase that is not acknowledged yet; the answer goes to
     * BillingCallbacks.handleAcknowledgeResponse. Without a connection the answer is
     * SERVICE_DISCONNECTED, and the next N's query brings the purchase back to acknowledge.
     */
    public static void j(Purchase purchase) {
        // Only a purchased, unacknowledged purchase goes on; pending or already acknowledged ones
        // return with no callback at all.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()) {
            return;
        }
        if (billingClient == null) {
            BillingCallbacks.handleAcknowledgeResponse(new BillingResponse(StoreBillingClient.SERVICE_DISCONNECTED));
            return;
        }
        // The purchase token identifies the purchase to the store.
        billingClient.acknowledgePurchase(purchase.getPurchaseToken(),
                code -> BillingCallbacks.handleAcknowledgeResponse(new BillingResponse(code)));
    }

    /**
     * Starts the in-app review flow: asks the review service for a flow, launches it on the
     * activity, and reports the launch's completion (or the request's failure) to the callback.
     */
    public static void requestReview(android.app.Activity activity, callbacks.DispatchingCallback callback) {
        inappreview.ReviewManager manager = new inappreview.ReviewManager(activity);
        // Both listeners run on the main thread, so the callback may touch views.
        manager.requestReviewFlow().addOnCompleteListener(TaskExecutors.MAIN_THREAD, task -> {
            if (task.isSuccessful()) {
                manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(TaskExecutors.MAIN_THREAD, callback);
            } else {
                // On a failed request the callback gets the request task itself, so it has to
                // check success rather than assume a launch happened.
                callback.onComplete(task);
            }
        });
    }

    /** Logs an exception that was caught and handled. */
    public static void logHandled(Context context, String tag, Throwable error) {
        // The error is passed as the third argument, so its stack trace is logged with the
        // message.
        Log.e(tag, "Handled: " + error, error);
    }
}
