// Stand-in for Firebase's FirebaseApiNotAvailableException, which no registry serves.
package common;

/** A Firebase API that the app does not have. */
public class UnavailableException extends Exception {

    public UnavailableException(String message) {
        super(message);
    }
}
