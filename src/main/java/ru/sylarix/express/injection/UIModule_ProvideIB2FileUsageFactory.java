/*
 * Binds the IB2LocalDatabaseFileUsage interface. It takes an IB2LocalDatabaseFileUsageImpl from
 * its provider and passes it through UIModule.provideIB2FileUsage. Consumers ask only for the
 * interface, while the concrete class is built by its own provider. get() resolves the
 * implementation and calls the module again on every call.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvvm.database.local.common.IB2LocalDatabaseFileUsageImpl;
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileUsage;

public final class UIModule_ProvideIB2FileUsageFactory implements Factory<IB2LocalDatabaseFileUsage> {
  private final UIModule module;

  private final Provider<IB2LocalDatabaseFileUsageImpl> implementationProvider;

  private UIModule_ProvideIB2FileUsageFactory(UIModule module,
      Provider<IB2LocalDatabaseFileUsageImpl> implementationProvider) {
    this.module = module;
    this.implementationProvider = implementationProvider;
  }

  @Override
  public IB2LocalDatabaseFileUsage get() {
    // Fetching the implementation here rather than in the constructor means the factory can be
    // wired before that class is constructed.
    return provideIB2FileUsage(module, implementationProvider.get());
  }

  public static UIModule_ProvideIB2FileUsageFactory create(UIModule module,
      Provider<IB2LocalDatabaseFileUsageImpl> implementationProvider) {
    return new UIModule_ProvideIB2FileUsageFactory(module, implementationProvider);
  }

  public static IB2LocalDatabaseFileUsage provideIB2FileUsage(UIModule instance,
      IB2LocalDatabaseFileUsageImpl implementation) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideIB2FileUsage(implementation));
  }
}
