/*
 * One class implements several callback interfaces, and the kind fixed at construction picks the
 * branch taken in then(Task) and apply. The static handlers process billing results. Purchase
 * updates and query results pass each purchase to n1_2.j and the list to F_2.l, then notify the
 * observer held in n1_2.c. Product details build a BillingProduct that is stored in F_2.a.
 */
package app.billing;

import encoding.JsonEncoder;

import billingapi.BillingResponse;
import billingapi.OfferDetails;
import billingapi.ProductInfo;

import com.google.android.gms.tasks.Tasks;

import android.util.Log;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.play_billing.F_2;
import com.brivivo.FxActivity;
import com.brivivo.ads.PM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import observer.PurchaseObserver;

import persistence.CursorFunction;

import product.BillingProduct;

import listener.ChangeListener;
import listener.ResultHandler;

/** Shared callback implementation; {@code kind} selects the behaviour of each callback. */
public final class BillingCallbacks
		implements Continuation, ResultHandler, ChangeListener, OnSuccessListener, Transformer,
				SuccessContinuation, CursorFunction {

	/**
	 * Kinds with their own branches are 3, 4, 5, 6, 10 and 13; any other value takes the default
	 * branches.
	 */
	private final int kind;

	public BillingCallbacks(int kind) {
		this.kind = kind;
	}

	@Override
	public final void onChanged() {
		// do nothing: no kind acts on a token provider's change
	}

	@Override
	public final Object then(Task request) throws errors.StoreException {
		// Kind 10 returns the boxed Integer 403, kind 3 unwraps a cached document, and every other
		// kind returns -1.
		switch (kind) {
			case 10: {
				return 403;
			}
			case 3: {
				document.CachedDocument cached = (document.CachedDocument) request.getResult();
				if (!cached.exists()) {
					// A missing document with state 3 yields a null result instead of an error;
					// any other state throws StoreException with UNAVAILABLE.
					if (cached.state == 3) {
						cached = null;
					} else {
						throw new errors.StoreException(
								"Failed to get document from cache. (However, this document may exist on the"
										+ " server. Run again without setting source to CACHE to attempt to retrieve the"
										+ " document from the server.)",
								errors.ErrorCode.UNAVAILABLE);
					}
				}
				return cached;
			}
			default: {
				return -1;
			}
		}
	}

	@Override
	public final void onSuccess(Object o) {
		((startup.StartupTask) o).run();
	}

	@Override
	public final Object apply(Object b) {
		// Kinds 4, 5 and 6 each read column 0 of the cursor as a long and return a boxed Long.
		// Other kinds treat the input as a SessionEvent and encode it to bytes.
		switch (kind) {
			case 5: {
				return ((android.database.Cursor) b).getLong(0);
			}
			case 6: {
				return Long.valueOf(((android.database.Cursor) b).getLong(0));
			}
			case 4: {
				return Long.valueOf(((android.database.Cursor) b).getLong(0));
			}
			default: {
				events.SessionEvent event = (events.SessionEvent) b;
				JsonEncoder encoder = sessions.SessionEncoding.encoder;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The stream is in memory, so the IOException is swallowed and whatever bytes were
				// written are returned.
				try {
					encoder.encode(event, stream);
				} catch (IOException e) {
					// writing to memory does not fail
				}
				return stream.toByteArray();
			}
		}
	}

	@Override
	public final Task then(Object b) {
		// Both branches return a completed task with a null result, so kind never changes the
		// outcome.
		switch (kind) {
			case 13:
				{
					return Tasks.forResult(null);
				}
			default:
				{
					return Tasks.forResult(null);
				}
		}
	}

	@Override
	public final void execute() {
		int status = FxActivity.status;
	}

		public static void handlePurchasesUpdated(BillingResponse result, List<Purchase> purchases) {
			// purchases carry tokens, so only their count is logged
			Log.v("n1", "onPurchasesUpdated: " + (purchases == null ? "null" : purchases.size() + " purchases"));

			// Exceptions are caught and printed, so one failing purchase stops the rest and skips
			// the observer.
			try {
				if (result.responseCode == 0 && purchases != null) {
					for (Purchase purchase : purchases) {
						n1_2.j(purchase);
						// Runs once per purchase with the whole list, so three purchases pass the
						// full list three times.
						F_2.l(PM.instance, purchases);
					}

					PurchaseObserver m = n1_2.c;
					if (m != null) {
						m.onPurchasesChanged();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		public static void handleQueryPurchasesResponse(BillingResponse result, List<Purchase> purchases) {
			// purchases carry tokens, so only their count is logged
			Log.v("n1", "onQueryPurchasesResponse: " + (purchases == null ? "null" : purchases.size() + " purchases"));
			// With response code 0, a null list throws NullPointerException here, because this
			// handler has no try/catch.
			if (result.responseCode == 0 && !purchases.isEmpty()) {
				for (Purchase purchase : purchases) {
					n1_2.j(purchase);
					// Pending purchases skip F_2.l; each non-pending one passes the whole list.
					if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
						F_2.l(PM.instance, purchases);
					}
				}
			} else {
				// A failed or empty response still hands the list, possibly null, to F_2.l.
				F_2.l(PM.instance, purchases);
			}

			// Unlike handlePurchasesUpdated, the observer is notified whatever the response code.
			PurchaseObserver m = n1_2.c;
			if (m != null) {
				m.onPurchasesChanged();
			}
		}

		public static void handleProductDetailsResponse(ArrayList<ProductInfo> productDetailsList) {
			Log.v("n1", "onProductDetailsResponse: ONETIME:" + productDetailsList);
			if (!productDetailsList.isEmpty()) {
				// Only the first product is used; an empty list leaves F_2.a unchanged.
				ProductInfo altProductDetails = productDetailsList.get(0);

				BillingProduct billingProduct = new BillingProduct();
				F_2.a = billingProduct;
				billingProduct.productId = altProductDetails.productId;
				billingProduct.details = altProductDetails;
				OfferDetails selectedOfferDetails = altProductDetails.getOfferDetails();
				// F_2.a is already replaced, so null offer details throw and leave a product with
				// id and details but no price.
				Objects.requireNonNull(selectedOfferDetails);
				billingProduct.price = selectedOfferDetails.formattedPrice;
			}
		}

		public static void handleAcknowledgeResponse(BillingResponse result) {
			Log.v("n1", "onAcknowledgePurchaseResponse: " + result.responseCode);
			if (result.responseCode == 0) {
				Log.v("n1", "onAcknowledgePurchaseResponse: 0");
		}
	}
}
