// Stand-in for Firestore's CredentialsProvider (auth and App Check tokens), which no registry serves.
package auth;

import listener.ChangeListener;

import com.google.android.gms.tasks.Task;

/** Gives tokens for requests and tells a listener when the signed-in state changes. */
public abstract class TokenProvider {

    /** A task with the current token. */
    public abstract Task getToken();

    /** Marks the current token as bad, so the next getToken fetches a new one. */
    public abstract void invalidateToken();

    /** The listener told about each change of state. */
    public abstract void setChangeListener(ChangeListener listener);
}
