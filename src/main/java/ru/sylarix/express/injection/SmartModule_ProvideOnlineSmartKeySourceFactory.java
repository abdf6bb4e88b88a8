/*
 * Supplies the online SmartKeySource that SmartModule pulls from the application's online DB
 * component. It is the module's only binding for the plain SmartKeySource type, which the
 * sources-list factory takes as its online provider.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.gps.lookup.SmartKeySource;

public final class SmartModule_ProvideOnlineSmartKeySourceFactory implements Factory<SmartKeySource> {
  private final SmartModule module;

  private SmartModule_ProvideOnlineSmartKeySourceFactory(SmartModule module) {
    this.module = module;
  }

  @Override
  public SmartKeySource get() {
    return provideOnlineSmartKeySource(module);
  }

  public static SmartModule_ProvideOnlineSmartKeySourceFactory create(SmartModule module) {
    return new SmartModule_ProvideOnlineSmartKeySourceFactory(module);
  }

  public static SmartKeySource provideOnlineSmartKeySource(SmartModule instance) {
    // A null from the component's source becomes a NullPointerException here.
    return Preconditions.checkNotNull(
        instance.provideOnlineSmartKeySource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
