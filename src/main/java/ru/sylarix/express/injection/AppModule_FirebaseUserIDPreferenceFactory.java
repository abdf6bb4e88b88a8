/*
 * Supplies a FirebaseUserIDPreference to Dagger by asking AppModule.firebaseUserIDPreference() on
 * every get() call, and keeps no copy of the result.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.preferences.FirebaseUserIDPreference;

public final class AppModule_FirebaseUserIDPreferenceFactory implements Factory<FirebaseUserIDPreference> {
  private final AppModule module;

  private AppModule_FirebaseUserIDPreferenceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FirebaseUserIDPreference get() {
    return firebaseUserIDPreference(module);
  }

  public static AppModule_FirebaseUserIDPreferenceFactory create(AppModule module) {
    return new AppModule_FirebaseUserIDPreferenceFactory(module);
  }

  /**
   * Static path that needs no factory instance; if the module returns null, an exception is thrown
   * instead of null being passed on.
   */
  public static FirebaseUserIDPreference firebaseUserIDPreference(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.firebaseUserIDPreference());
  }
}
