/*
 * Binds the IB2LocalDatabaseCipher interface. It resolves the concrete IB2LocalDatabaseCipherImpl
 * through its provider and passes it to UIModule.provideIB2Cipher, which returns the interface
 * type. Each get() requests the implementation again and calls the module again, so whether a
 * single cipher is shared depends on scoping elsewhere.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipher;
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherImpl;

public final class UIModule_ProvideIB2CipherFactory implements Factory<IB2LocalDatabaseCipher> {
  private final UIModule module;

  private final Provider<IB2LocalDatabaseCipherImpl> implementationProvider;

  private UIModule_ProvideIB2CipherFactory(UIModule module,
      Provider<IB2LocalDatabaseCipherImpl> implementationProvider) {
    this.module = module;
    this.implementationProvider = implementationProvider;
  }

  @Override
  public IB2LocalDatabaseCipher get() {
    // The implementation is resolved lazily, on every call rather than once at construction.
    return provideIB2Cipher(module, implementationProvider.get());
  }

  public static UIModule_ProvideIB2CipherFactory create(UIModule module,
      Provider<IB2LocalDatabaseCipherImpl> implementationProvider) {
    return new UIModule_ProvideIB2CipherFactory(module, implementationProvider);
  }

  public static IB2LocalDatabaseCipher provideIB2Cipher(UIModule instance,
      IB2LocalDatabaseCipherImpl implementation) {
    // A null from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideIB2Cipher(implementation));
  }
}
