/*
 * Supplies the String returned by AppModule.provideBinProxyRecordName() as a Dagger Factory, and
 * asks the module again on every get().
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideBinProxyRecordNameFactory implements Factory<String> {
  private final AppModule module;

  private AppModule_ProvideBinProxyRecordNameFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBinProxyRecordName(module);
  }

  public static AppModule_ProvideBinProxyRecordNameFactory create(AppModule module) {
    return new AppModule_ProvideBinProxyRecordNameFactory(module);
  }

  /**
   * A null name from the module causes an exception here, so consumers never receive null.
   */
  public static String provideBinProxyRecordName(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBinProxyRecordName());
  }
}
