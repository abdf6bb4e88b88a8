/*
 * Builds DatabaseLocationSource objects for Dagger from a Context provider and a logger provider.
 * get reads both providers on every call and passes the values to newInstance, which calls the
 * constructor directly. Each get therefore returns a new source, so any sharing of one instance
 * has to come from the way this factory is wrapped.
 */
package ru.sylarix.express.database.location;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class DatabaseLocationSource_Factory implements Factory<DatabaseLocationSource> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private DatabaseLocationSource_Factory(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DatabaseLocationSource get() {
    return newInstance(contextProvider.get(), loggerProvider.get());
  }

  public static DatabaseLocationSource_Factory create(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider) {
    return new DatabaseLocationSource_Factory(contextProvider, loggerProvider);
  }

  public static DatabaseLocationSource newInstance(Context context, ILogger logger) {
    return new DatabaseLocationSource(context, logger);
  }
}
