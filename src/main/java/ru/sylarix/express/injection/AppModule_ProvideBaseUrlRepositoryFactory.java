/*
 * Supplies a BaseUrlRepository to Dagger from AppModule.provideBaseUrlRepository(), which is asked
 * again on every get() call.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.services.repository.client.BaseUrlRepository;

public final class AppModule_ProvideBaseUrlRepositoryFactory implements Factory<BaseUrlRepository> {
  private final AppModule module;

  private AppModule_ProvideBaseUrlRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BaseUrlRepository get() {
    return provideBaseUrlRepository(module);
  }

  public static AppModule_ProvideBaseUrlRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideBaseUrlRepositoryFactory(module);
  }

  /**
   * Static path that needs no factory instance; a null repository from the module is rejected with
   * an exception.
   */
  public static BaseUrlRepository provideBaseUrlRepository(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBaseUrlRepository());
  }
}
