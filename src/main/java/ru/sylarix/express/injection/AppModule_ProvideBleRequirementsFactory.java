/*
 * Supplies a BleRequirements that AppModule builds from an Android Context. The Context Provider
 * is read on every get(), and its value is passed to provideBleRequirements. A null result is
 * turned into an exception.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import net.talsaren.kab.utility.BleRequirements;

public final class AppModule_ProvideBleRequirementsFactory implements Factory<BleRequirements> {
  private final AppModule module;

  /**
   * Resolved only inside get(), so the Context need not be ready when create() is called.
   */
  private final Provider<Context> contextProvider;

  private AppModule_ProvideBleRequirementsFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BleRequirements get() {
    // A new Context lookup and module call happen on every get(); this class caches neither.
    return provideBleRequirements(module, contextProvider.get());
  }

  public static AppModule_ProvideBleRequirementsFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideBleRequirementsFactory(module, contextProvider);
  }

  /**
   * Static path for a caller that already holds a Context; the null check on the result still
   * applies.
   */
  public static BleRequirements provideBleRequirements(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBleRequirements(context));
  }
}
