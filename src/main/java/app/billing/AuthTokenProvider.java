/*
 * Stands in as a token provider that never yields a token: getToken always returns a task already
 * failed with FirebaseApiNotAvailableException. The constructor registers a handler with the
 * deferred provider, and when it fires the handler raises refreshCount and, if a listener is set,
 * notifies it. setChangeListener stores the listener and notifies it at once. All state is guarded
 * by the instance lock.
 */
package app.billing;

import auth.TokenProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.inject.Deferred;

import listener.ChangeListener;

/** The placeholder for auth if it can't be obtained. */
public final class AuthTokenProvider extends TokenProvider {

  public ChangeListener tokenListener;
  public int refreshCount;

  public AuthTokenProvider(Deferred authProvider) {
    Deferred.DeferredHandler tokenListener =
        result -> {
          // Locks the outer instance so the count and listener are read consistently with
          // setChangeListener on other threads.
          synchronized (AuthTokenProvider.this) {
            result.get();
            incrementAndNotify();
          }
        };

    ((deferred.DeferredProvider) authProvider).whenAvailable(tokenListener);
  }

  @Override
  public final synchronized Task getToken() {
    return Tasks.forException(new FirebaseApiNotAvailableException("auth is not available"));
  }

  @Override
  public final synchronized void invalidateToken() {
    // do nothing
  }

  @Override
  public final synchronized void setChangeListener(ChangeListener listener) {
    tokenListener = listener;
    notifyStateChanged();
    // Fires even though no token changed; a null listener is stored first, then this call throws
    // NullPointerException.
    listener.onChanged();
  }

  public final synchronized void incrementAndNotify() {
    ++refreshCount;
    // If availability arrives before any listener is set, only the count rises and nobody is
    // notified.
    if (tokenListener != null) {
      notifyStateChanged();
      tokenListener.onChanged();
    }
  }

  /**
   * Empty hook run before each listener notification.
   */
  public final synchronized void notifyStateChanged() {}
}
