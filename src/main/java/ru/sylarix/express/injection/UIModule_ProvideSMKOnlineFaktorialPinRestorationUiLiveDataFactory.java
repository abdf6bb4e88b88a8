/*
 * Yields an SMKOnlineFaktorialPinRestorationUiLiveData by calling the held UIModule's matching
 * provider method on each get(). The factory stores only the module and is constructed through
 * create().
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.device.online.smk.faktorial.pin.SMKOnlineFaktorialPinRestorationUiLiveData;

public final class UIModule_ProvideSMKOnlineFaktorialPinRestorationUiLiveDataFactory
    implements Factory<SMKOnlineFaktorialPinRestorationUiLiveData> {
  private final UIModule module;

  private UIModule_ProvideSMKOnlineFaktorialPinRestorationUiLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public SMKOnlineFaktorialPinRestorationUiLiveData get() {
    return provideSMKOnlineFaktorialPinRestorationUiLiveData(module);
  }

  public static UIModule_ProvideSMKOnlineFaktorialPinRestorationUiLiveDataFactory create(
      UIModule module) {
    return new UIModule_ProvideSMKOnlineFaktorialPinRestorationUiLiveDataFactory(module);
  }

  public static SMKOnlineFaktorialPinRestorationUiLiveData provideSMKOnlineFaktorialPinRestorationUiLiveData(
      UIModule instance) {
    // Calling this static method directly skips the factory but keeps the same check: a null from
    // the module makes checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSMKOnlineFaktorialPinRestorationUiLiveData());
  }
}
