/*
 * Hands out the SharedPreferences file named after IKeySmartKeyNotificationManager's canonical
 * class name. get() resolves a Context, and the module then opens that file in private mode.
 */
package ru.sylarix.express.injection;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SmartModule_ProvideIkeySmartKeyNotificationManagerPreferencesFactory implements Factory<SharedPreferences> {
  private final SmartModule module;

  private final Provider<Context> contextProvider;

  private SmartModule_ProvideIkeySmartKeyNotificationManagerPreferencesFactory(SmartModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Each call asks the module again; the module keeps no SharedPreferences object of its own and
    // calls getSharedPreferences every time.
    return provideIkeySmartKeyNotificationManagerPreferences(module, contextProvider.get());
  }

  public static SmartModule_ProvideIkeySmartKeyNotificationManagerPreferencesFactory create(
      SmartModule module, Provider<Context> contextProvider) {
    return new SmartModule_ProvideIkeySmartKeyNotificationManagerPreferencesFactory(module, contextProvider);
  }

  /**
   * Static, so code holding a module and a Context can get the preferences without a factory. A
   * null result throws NullPointerException.
   */
  public static SharedPreferences provideIkeySmartKeyNotificationManagerPreferences(
      SmartModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideIkeySmartKeyNotificationManagerPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
