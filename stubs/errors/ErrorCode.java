// Stand-in for Firestore's FirebaseFirestoreException.Code, which no registry serves.
package errors;

/** Why a store operation failed. */
public enum ErrorCode {
    /** The service cannot answer now; trying again may work. */
    UNAVAILABLE
}
