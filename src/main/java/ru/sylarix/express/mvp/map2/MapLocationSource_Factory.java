/*
 * Produces MapLocationSource objects from a Context provider and a logger provider stored by
 * create. get draws both values and calls the constructor anew on each call, while newInstance
 * builds one from values the caller already holds.
 */
package ru.sylarix.express.mvp.map2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class MapLocationSource_Factory implements Factory<MapLocationSource> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private MapLocationSource_Factory(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MapLocationSource get() {
    // The context is drawn before the logger, matching the constructor's parameter order. A
    // throwing provider means no MapLocationSource is built.
    return new MapLocationSource(contextProvider.get(), loggerProvider.get());
  }

  public static MapLocationSource_Factory create(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider) {
    return new MapLocationSource_Factory(contextProvider, loggerProvider);
  }

  /**
   * Proxies {@link MapLocationSource#MapLocationSource(Context, ILogger)}.
   */
  public static MapLocationSource newInstance(Context context, ILogger logger) {
    return new MapLocationSource(context, logger);
  }
}
