/*
 * Produces DatabaseLocationViewModel.Factory objects from a DatabaseLocationSource and a logger.
 * get pulls both values from its providers and hands them to newInstance, which constructs a new
 * Factory on every call. The source it takes is the type that DatabaseLocationSource_Factory
 * builds. The Factory it returns is the type that DatabaseLocationRequestFragment_MembersInjector
 * assigns to the fragment.
 */
package ru.sylarix.express.database.location;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class DatabaseLocationViewModel_Factory_Factory implements Factory<DatabaseLocationViewModel.Factory> {
  private final Provider<DatabaseLocationSource> sourceProvider;

  private final Provider<ILogger> loggerProvider;

  private DatabaseLocationViewModel_Factory_Factory(Provider<DatabaseLocationSource> sourceProvider,
      Provider<ILogger> loggerProvider) {
    this.sourceProvider = sourceProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DatabaseLocationViewModel.Factory get() {
    return newInstance(sourceProvider.get(), loggerProvider.get());
  }

  public static DatabaseLocationViewModel_Factory_Factory create(
      Provider<DatabaseLocationSource> sourceProvider, Provider<ILogger> loggerProvider) {
    return new DatabaseLocationViewModel_Factory_Factory(sourceProvider, loggerProvider);
  }

  public static DatabaseLocationViewModel.Factory newInstance(DatabaseLocationSource source,
      ILogger logger) {
    return new DatabaseLocationViewModel.Factory(source, logger);
  }
}
