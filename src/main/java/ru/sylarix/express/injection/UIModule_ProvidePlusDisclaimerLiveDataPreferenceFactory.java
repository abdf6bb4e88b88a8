/*
 * Produces a PlusDisclaimerLiveDataPreference by giving the module an Android Context taken from
 * contextProvider. get() resolves the context and delegates to the static method, which calls the
 * module and rejects a null result. The factory stores only the module and the provider, so each
 * get() builds its result anew through the module.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusDisclaimerLiveDataPreference;

public final class UIModule_ProvidePlusDisclaimerLiveDataPreferenceFactory
    implements Factory<PlusDisclaimerLiveDataPreference> {
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private UIModule_ProvidePlusDisclaimerLiveDataPreferenceFactory(UIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlusDisclaimerLiveDataPreference get() {
    // The Context is requested from its provider on each call rather than captured once at
    // construction.
    return providePlusDisclaimerLiveDataPreference(module, contextProvider.get());
  }

  public static UIModule_ProvidePlusDisclaimerLiveDataPreferenceFactory create(UIModule module,
      Provider<Context> contextProvider) {
    return new UIModule_ProvidePlusDisclaimerLiveDataPreferenceFactory(module, contextProvider);
  }

  public static PlusDisclaimerLiveDataPreference providePlusDisclaimerLiveDataPreference(
      UIModule instance, Context context) {
    // A null return from the module makes checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePlusDisclaimerLiveDataPreference(context));
  }
}
