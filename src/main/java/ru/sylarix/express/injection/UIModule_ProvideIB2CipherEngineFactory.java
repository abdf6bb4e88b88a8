/*
 * Binds the IB2LocalDatabaseCipherEngine interface. It resolves the concrete
 * IB2LocalDatabaseCipherEngineImpl from its own provider and passes it to
 * UIModule.provideIB2CipherEngine, which returns it as the interface type. Injection sites can
 * therefore depend on the interface while the implementation keeps its own construction path.
 * Nothing is cached here.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEngine;
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEngineImpl;

public final class UIModule_ProvideIB2CipherEngineFactory implements Factory<IB2LocalDatabaseCipherEngine> {
  private final UIModule module;

  private final Provider<IB2LocalDatabaseCipherEngineImpl> implementationProvider;

  private UIModule_ProvideIB2CipherEngineFactory(UIModule module,
      Provider<IB2LocalDatabaseCipherEngineImpl> implementationProvider) {
    this.module = module;
    this.implementationProvider = implementationProvider;
  }

  @Override
  public IB2LocalDatabaseCipherEngine get() {
    // The implementation is requested at call time, so any scoping of the implementation is
    // decided by its provider.
    return provideIB2CipherEngine(module, implementationProvider.get());
  }

  public static UIModule_ProvideIB2CipherEngineFactory create(UIModule module,
      Provider<IB2LocalDatabaseCipherEngineImpl> implementationProvider) {
    return new UIModule_ProvideIB2CipherEngineFactory(module, implementationProvider);
  }

  public static IB2LocalDatabaseCipherEngine provideIB2CipherEngine(UIModule instance,
      IB2LocalDatabaseCipherEngineImpl implementation) {
    // If the module returns null, checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideIB2CipherEngine(implementation));
  }
}
