// Stand-in for Firebase transport's Transformer (com.google.android.datatransport), which no registry serves.
package transport;

/** Turns an event into the payload the transport sends. */
public interface PayloadTransformer {
    Object apply(Object event);
}
