/*
 * Supplies an NFCTagReadLiveData by calling the held UIModule's provideNFCTagReadLiveData each
 * time get() runs, so the factory itself caches nothing. The private constructor means create() is
 * the only way to build one, and the static method serves callers that already hold the module.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCTagReadLiveData;

public final class UIModule_ProvideNFCTagReadLiveDataFactory
    implements Factory<NFCTagReadLiveData> {
  private final UIModule module;

  private UIModule_ProvideNFCTagReadLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public NFCTagReadLiveData get() {
    return provideNFCTagReadLiveData(module);
  }

  public static UIModule_ProvideNFCTagReadLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideNFCTagReadLiveDataFactory(module);
  }

  public static NFCTagReadLiveData provideNFCTagReadLiveData(UIModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNFCTagReadLiveData());
  }
}
