/*
 * Builds EncryptionManagerViewModel objects from an IB2LocalDatabaseCipher and a logger. get takes
 * one value from each stored provider and passes both to newInstance, which calls the constructor,
 * so every get yields a new view model. newInstance can also be called directly with values
 * already in hand.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipher;
import ru.sylarix.express.utils.log.ILogger;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class EncryptionManagerViewModel_Factory implements Factory<EncryptionManagerViewModel> {
  private final Provider<IB2LocalDatabaseCipher> cipherProvider;

  private final Provider<ILogger> loggerProvider;

  private EncryptionManagerViewModel_Factory(Provider<IB2LocalDatabaseCipher> cipherProvider,
      Provider<ILogger> loggerProvider) {
    this.cipherProvider = cipherProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public EncryptionManagerViewModel get() {
    // The cipher provider is read before the logger provider, matching the constructor's parameter
    // order.
    return newInstance(cipherProvider.get(), loggerProvider.get());
  }

  public static EncryptionManagerViewModel_Factory create(Provider<IB2LocalDatabaseCipher> cipherProvider,
      Provider<ILogger> loggerProvider) {
    return new EncryptionManagerViewModel_Factory(cipherProvider, loggerProvider);
  }

  public static EncryptionManagerViewModel newInstance(IB2LocalDatabaseCipher cipher,
      ILogger logger) {
    return new EncryptionManagerViewModel(cipher, logger);
  }
}
