/*
 * Supplies the String from AppModule.provideAppId() as a Dagger Factory, and asks the module again
 * on every get().
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppIdFactory implements Factory<String> {
  private final AppModule module;

  private AppModule_ProvideAppIdFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideAppId(module);
  }

  public static AppModule_ProvideAppIdFactory create(AppModule module) {
    return new AppModule_ProvideAppIdFactory(module);
  }

  /**
   * Throws rather than returning null, so anything injected with this value never sees null.
   */
  public static String provideAppId(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppId());
  }
}
