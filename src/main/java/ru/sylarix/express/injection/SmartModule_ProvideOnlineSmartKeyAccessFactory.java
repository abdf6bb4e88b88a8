/*
 * Produces OnlineSmartKeyAccess by forwarding to the module, which reads it from the application's
 * online DB component. The factory takes no providers because that dependency is fetched
 * statically.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvvm.online.db.domain.smart.OnlineSmartKeyAccess;

public final class SmartModule_ProvideOnlineSmartKeyAccessFactory implements Factory<OnlineSmartKeyAccess> {
  private final SmartModule module;

  private SmartModule_ProvideOnlineSmartKeyAccessFactory(SmartModule module) {
    this.module = module;
  }

  @Override
  public OnlineSmartKeyAccess get() {
    // Calls the module every time; whether the instance is shared depends on the online DB
    // component, not on this factory.
    return provideOnlineSmartKeyAccess(module);
  }

  public static SmartModule_ProvideOnlineSmartKeyAccessFactory create(SmartModule module) {
    return new SmartModule_ProvideOnlineSmartKeyAccessFactory(module);
  }

  public static OnlineSmartKeyAccess provideOnlineSmartKeyAccess(SmartModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOnlineSmartKeyAccess(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
