package app.billing;

import auth.TokenProvider;

import deferred.DeferredProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.inject.Deferred;

import listener.ChangeListener;

/** The placeholder for App Check if it can't be obtained. */
public final class UnavailableAppCheck extends TokenProvider {

  public UnavailableAppCheck(Deferred appCheckProvider) {
    // The token methods below ignore this provider, so its availability does not change their
    // results.
    AppCheckListener tokenListener = new AppCheckListener(this);
    ((DeferredProvider) appCheckProvider).whenAvailable(tokenListener);
  }

  @Override
  public final synchronized Task getToken() {
    // Every request fails with FirebaseApiNotAvailableException; callers get a failed task, never a token.
    return Tasks.forException(new FirebaseApiNotAvailableException("AppCheck is not available"));
  }

  @Override
  public final synchronized void invalidateToken() {
    // do nothing
  }

  @Override
  public final synchronized void setChangeListener(ChangeListener listener) {
    // do nothing since app check isn't providing tokens
  }
}
