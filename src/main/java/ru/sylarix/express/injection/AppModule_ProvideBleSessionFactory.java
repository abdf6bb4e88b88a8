/*
 * Supplies BLESession objects by calling provideBleSession on the AppModule it holds. It rejects a
 * null result.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.hardware.ble.BLESession;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideBleSessionFactory implements Factory<BLESession> {
  private final AppModule module;

  public AppModule_ProvideBleSessionFactory(AppModule module) {
    this.module = module;
  }

  // Delegates to the module on every call; whether the same session comes back each time is
  // decided by AppModule.
  @Override
  public BLESession get() {
    return provideBleSession(module);
  }

  public static AppModule_ProvideBleSessionFactory create(AppModule module) {
    return new AppModule_ProvideBleSessionFactory(module);
  }

  public static BLESession provideBleSession(AppModule instance) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideBleSession(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
