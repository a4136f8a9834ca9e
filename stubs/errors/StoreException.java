// Stand-in for Firestore's FirebaseFirestoreException, which no registry serves.
package errors;

/** A store operation that failed, with the code that says why. */
public class StoreException extends Exception {

    public final ErrorCode code;

    public StoreException(String message, ErrorCode code) {
        super(message);
        this.code = code;
    }
}
