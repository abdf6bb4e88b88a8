/*
 * Supplies an AutoConnectionPreferenceSingle to Dagger from
 * AppModule.provideAutoConnectionPreference(), which is asked again on every get() with no caching
 * in this class.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.preferences.observable.AutoConnectionPreferenceSingle;

public final class AppModule_ProvideAutoConnectionPreferenceFactory implements Factory<AutoConnectionPreferenceSingle> {
  /**
   * This is the only state the factory holds; it is fixed at create() time.
   */
  private final AppModule module;

  private AppModule_ProvideAutoConnectionPreferenceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AutoConnectionPreferenceSingle get() {
    return provideAutoConnectionPreference(module);
  }

  public static AppModule_ProvideAutoConnectionPreferenceFactory create(AppModule module) {
    return new AppModule_ProvideAutoConnectionPreferenceFactory(module);
  }

  /**
   * A null from the module method raises an exception here, so consumers can use the preference
   * without a null check.
   */
  public static AutoConnectionPreferenceSingle provideAutoConnectionPreference(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAutoConnectionPreference());
  }
}
