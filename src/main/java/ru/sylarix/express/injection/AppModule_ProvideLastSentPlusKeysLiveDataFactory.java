/*
 * Supplies LastSentPlusKeysForReadLiveData by calling provideLastSentPlusKeysLiveData on the held
 * AppModule each time get runs.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.hardware.state.LastSentPlusKeysForReadLiveData;

public final class AppModule_ProvideLastSentPlusKeysLiveDataFactory implements Factory<LastSentPlusKeysForReadLiveData> {
  private final AppModule module;

  public AppModule_ProvideLastSentPlusKeysLiveDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LastSentPlusKeysForReadLiveData get() {
    return provideLastSentPlusKeysLiveData(module);
  }

  public static AppModule_ProvideLastSentPlusKeysLiveDataFactory create(AppModule module) {
    return new AppModule_ProvideLastSentPlusKeysLiveDataFactory(module);
  }

  public static LastSentPlusKeysForReadLiveData provideLastSentPlusKeysLiveData(AppModule instance) {
    // Dagger's Preconditions.checkNotNull turns a null from the module into a NullPointerException
    // carrying the given message. A null value never reaches callers.
    return Preconditions.checkNotNull(
        instance.provideLastSentPlusKeysLiveData(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
