/*
 * Supplies a LibV2RayProfileParser to Dagger by calling AppModule.provideBinProfileParser() on
 * every get(); this class keeps no parser of its own.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayProfileParser;

public final class AppModule_ProvideBinProfileParserFactory implements Factory<LibV2RayProfileParser> {
  private final AppModule module;

  private AppModule_ProvideBinProfileParserFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LibV2RayProfileParser get() {
    return provideBinProfileParser(module);
  }

  public static AppModule_ProvideBinProfileParserFactory create(AppModule module) {
    return new AppModule_ProvideBinProfileParserFactory(module);
  }

  /**
   * Static path that needs no factory instance; a null parser from the module raises an exception
   * instead of being returned.
   */
  public static LibV2RayProfileParser provideBinProfileParser(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBinProfileParser());
  }
}
