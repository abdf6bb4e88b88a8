/*
 * Builds EncryptionManagerViewModelFactory objects. Each one is handed the provider of
 * EncryptionManagerViewModel itself, instead of a view model taken from that provider.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class EncryptionManagerViewModelFactory_Factory implements Factory<EncryptionManagerViewModelFactory> {
  private final Provider<EncryptionManagerViewModel> viewModelProvider;

  private EncryptionManagerViewModelFactory_Factory(
      Provider<EncryptionManagerViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public EncryptionManagerViewModelFactory get() {
    // The provider is passed without calling get(), so no view model is built here. This compiles
    // only because the dagger.internal.Provider field is usable as the javax.inject.Provider that
    // newInstance declares.
    return newInstance(viewModelProvider);
  }

  public static EncryptionManagerViewModelFactory_Factory create(
      Provider<EncryptionManagerViewModel> viewModelProvider) {
    return new EncryptionManagerViewModelFactory_Factory(viewModelProvider);
  }

  public static EncryptionManagerViewModelFactory newInstance(
      javax.inject.Provider<EncryptionManagerViewModel> viewModelProvider) {
    return new EncryptionManagerViewModelFactory(viewModelProvider);
  }
}
