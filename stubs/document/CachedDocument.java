// Stand-in for Firestore's MutableDocument (com.google.firebase.firestore.model), which no registry serves.
package document;

/**
 * A document as the local cache knows it. Its state numbers the cache's document types:
 * 1 invalid, 2 found, 3 known not to exist, 4 unknown.
 */
public class CachedDocument implements Document {

    public static final int FOUND = 2;

    public final int state;

    public CachedDocument(int state) {
        this.state = state;
    }

    @Override
    public boolean exists() {
        return state == FOUND;
    }
}
