/*
 * Gives a DatabaseLocationRequestFragment its DatabaseLocationViewModel.Factory by assigning the
 * field after construction. The injector keeps only the provider. Each injectMembers call asks the
 * provider for a factory and stores it through injectFactory, and injectFactory can also be called
 * alone with a factory that already exists.
 */
package ru.sylarix.express.database.location;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class DatabaseLocationRequestFragment_MembersInjector implements MembersInjector<DatabaseLocationRequestFragment> {
  private final Provider<DatabaseLocationViewModel.Factory> factoryProvider;

  private DatabaseLocationRequestFragment_MembersInjector(
      Provider<DatabaseLocationViewModel.Factory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(DatabaseLocationRequestFragment instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static MembersInjector<DatabaseLocationRequestFragment> create(
      Provider<DatabaseLocationViewModel.Factory> factoryProvider) {
    return new DatabaseLocationRequestFragment_MembersInjector(factoryProvider);
  }

  public static void injectFactory(DatabaseLocationRequestFragment instance,
      DatabaseLocationViewModel.Factory factory) {
    instance.factory = factory;
  }
}
