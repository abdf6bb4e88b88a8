/*
 * Creates IKeySmartKeyNotificationUI objects. get() takes a Context from its provider on each call
 * and hands it, with the stored module, to the static helper, which calls the module method and
 * rejects a null result.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.gps.IKeySmartKeyNotificationUI;

public final class SmartModule_ProvideIKeySmartKeyNotificationUIFactory implements Factory<IKeySmartKeyNotificationUI> {
  private final SmartModule module;

  private final Provider<Context> contextProvider;

  private SmartModule_ProvideIKeySmartKeyNotificationUIFactory(SmartModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IKeySmartKeyNotificationUI get() {
    // The context is fetched at call time, not at construction, so whatever the provider returns
    // at that moment is used.
    return provideIKeySmartKeyNotificationUI(module, contextProvider.get());
  }

  public static SmartModule_ProvideIKeySmartKeyNotificationUIFactory create(SmartModule module,
      Provider<Context> contextProvider) {
    return new SmartModule_ProvideIKeySmartKeyNotificationUIFactory(module, contextProvider);
  }

  public static IKeySmartKeyNotificationUI provideIKeySmartKeyNotificationUI(SmartModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.provideIKeySmartKeyNotificationUI(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
