// Stand-in for Firestore's Document (com.google.firebase.firestore.model), which no registry serves.
package document;

/** A document read from the store. */
public interface Document {

    /** True when the document was found. */
    boolean exists();
}
