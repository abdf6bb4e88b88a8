/*
 * Fills the context field of an AppUpdatePresenter that has already been constructed. The value
 * comes from a Dagger provider each time injectMembers runs, instead of being passed to a
 * constructor.
 */
package ru.sylarix.express.mvp.updates.dialog;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AppUpdatePresenter_MembersInjector implements MembersInjector<AppUpdatePresenter> {
  private final Provider<Context> contextProvider;

  private AppUpdatePresenter_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<AppUpdatePresenter> create(Provider<Context> contextProvider) {
    return new AppUpdatePresenter_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(AppUpdatePresenter instance) {
    // Calls get() anew on every injection, so whether presenters share one Context depends on how
    // that provider is bound.
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(AppUpdatePresenter instance, Context context) {
    instance.context = context;
  }
}
