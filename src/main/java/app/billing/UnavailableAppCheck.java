package app.billing;

import auth.TokenProvider;

import deferred.DeferredProvider;

import com.google.android.gms.tasks.Tasks;

import com.google.android.gms.tasks.Task;

import listener.ChangeListener;

/** The placeholder for App Check if it can't be obtained. */
public final class UnavailableAppCheck extends TokenProvider {

  public UnavailableAppCheck(provider.Deferred appCheckProvider) {
    // The token methods below ignore this provider, so its availability does not change their
    // results.
    AppCheckListener tokenListener = new AppCheckListener(this);
    ((DeferredProvider) appCheckProvider).whenAvailable(tokenListener);
  }

  @Override
  public final synchronized Task getToken() {
    // Every request fails with UnavailableException; callers get a failed task, never a token.
    return Tasks.forException(new common.UnavailableException("AppCheck is not available"));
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
