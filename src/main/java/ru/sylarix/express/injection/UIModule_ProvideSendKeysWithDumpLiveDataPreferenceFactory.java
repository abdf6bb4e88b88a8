/*
 * Builds SendKeysWithDumpLiveDataPreference through UIModule. On each get it passes the module's
 * method a Context freshly taken from the stored provider, and it rejects a null result.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylarix.express.preferences.observable.mfplus.SendKeysWithDumpLiveDataPreference;

public final class UIModule_ProvideSendKeysWithDumpLiveDataPreferenceFactory implements Factory<SendKeysWithDumpLiveDataPreference> {
  private final UIModule module;

  /**
   * The Context is resolved lazily on each get, not once at construction.
   */
  private final Provider<Context> contextProvider;

  public UIModule_ProvideSendKeysWithDumpLiveDataPreferenceFactory(UIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SendKeysWithDumpLiveDataPreference get() {
    // The static provider method is reused here, so get and direct static callers share the null
    // check.
    return provideSendKeysWithDumpLiveDataPreference(module, contextProvider.get());
  }

  public static UIModule_ProvideSendKeysWithDumpLiveDataPreferenceFactory create(
      UIModule module, Provider<Context> contextProvider) {
    return new UIModule_ProvideSendKeysWithDumpLiveDataPreferenceFactory(module, contextProvider);
  }

  public static SendKeysWithDumpLiveDataPreference provideSendKeysWithDumpLiveDataPreference(
      UIModule instance, Context context) {
    // If the module returns null, Dagger's Preconditions.checkNotNull throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSendKeysWithDumpLiveDataPreference(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
