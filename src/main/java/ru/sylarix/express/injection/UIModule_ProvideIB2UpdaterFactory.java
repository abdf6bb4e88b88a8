/*
 * Binds the IB2LocalDatabaseUpdater interface. It resolves an IB2LocalDatabaseUpdaterImpl from its
 * provider and passes it to UIModule.provideIB2Updater, which returns the interface type. Nothing
 * is cached, so the module runs on every get(), and sharing one updater depends on how the
 * implementation's provider is scoped.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpdater;
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpdaterImpl;

public final class UIModule_ProvideIB2UpdaterFactory implements Factory<IB2LocalDatabaseUpdater> {
  private final UIModule module;

  private final Provider<IB2LocalDatabaseUpdaterImpl> implementationProvider;

  private UIModule_ProvideIB2UpdaterFactory(UIModule module,
      Provider<IB2LocalDatabaseUpdaterImpl> implementationProvider) {
    this.module = module;
    this.implementationProvider = implementationProvider;
  }

  @Override
  public IB2LocalDatabaseUpdater get() {
    // The implementation is requested at call time, not stored, so each get() sees the provider's
    // current result.
    return provideIB2Updater(module, implementationProvider.get());
  }

  public static UIModule_ProvideIB2UpdaterFactory create(UIModule module,
      Provider<IB2LocalDatabaseUpdaterImpl> implementationProvider) {
    return new UIModule_ProvideIB2UpdaterFactory(module, implementationProvider);
  }

  public static IB2LocalDatabaseUpdater provideIB2Updater(UIModule instance,
      IB2LocalDatabaseUpdaterImpl implementation) {
    // A null updater from the module is rejected here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideIB2Updater(implementation));
  }
}
