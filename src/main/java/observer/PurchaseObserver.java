/*
 * A single-method callback; implementers refresh what they show when it is called.
 */
package observer;

/** Told when the recorded purchase state may have changed, so a screen can refresh. */
public interface PurchaseObserver {
    void onPurchasesChanged();
}
