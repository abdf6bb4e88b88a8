/*
 * Supplies IKeySmartKeyNotificationManager objects by calling the module's no-argument provider.
 * get() has no dependencies to resolve, so it simply forwards the held module to the static
 * helper.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.gps.IKeySmartKeyNotificationManager;

public final class SmartModule_ProvideIKeySmartKeyNotificationManagerFactory implements Factory<IKeySmartKeyNotificationManager> {
  private final SmartModule module;

  private SmartModule_ProvideIKeySmartKeyNotificationManagerFactory(SmartModule module) {
    this.module = module;
  }

  @Override
  public IKeySmartKeyNotificationManager get() {
    return provideIKeySmartKeyNotificationManager(module);
  }

  public static SmartModule_ProvideIKeySmartKeyNotificationManagerFactory create(
      SmartModule module) {
    return new SmartModule_ProvideIKeySmartKeyNotificationManagerFactory(module);
  }

  public static IKeySmartKeyNotificationManager provideIKeySmartKeyNotificationManager(
      SmartModule instance) {
    // checkNotNull throws a NullPointerException with this message if the module returns null;
    // otherwise the new manager is returned as is.
    return Preconditions.checkNotNull(
        instance.provideIKeySmartKeyNotificationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
