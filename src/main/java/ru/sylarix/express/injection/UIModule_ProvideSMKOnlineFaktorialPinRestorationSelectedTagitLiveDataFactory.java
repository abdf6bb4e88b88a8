/*
 * Supplies an SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData by asking the held
 * UIModule on every get(), keeping no instance of its own. The private constructor leaves create()
 * as the only way to build the factory.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.device.online.smk.faktorial.pin.SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData;

public final class UIModule_ProvideSMKOnlineFaktorialPinRestorationSelectedTagitLiveDataFactory
    implements Factory<SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData> {
  private final UIModule module;

  private UIModule_ProvideSMKOnlineFaktorialPinRestorationSelectedTagitLiveDataFactory(
      UIModule module) {
    this.module = module;
  }

  @Override
  public SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData get() {
    return provideSMKOnlineFaktorialPinRestorationSelectedTagitLiveData(module);
  }

  public static UIModule_ProvideSMKOnlineFaktorialPinRestorationSelectedTagitLiveDataFactory create(
      UIModule module) {
    return new UIModule_ProvideSMKOnlineFaktorialPinRestorationSelectedTagitLiveDataFactory(module);
  }

  /**
   * The method name ends in SelectedTagitLiveData while the returned type is
   * SelectedTagitICodeLiveData. A maintainer searching by type will not find this method by name.
   * checkNotNullFromProvides throws a NullPointerException if the module returns null.
   */
  public static SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData provideSMKOnlineFaktorialPinRestorationSelectedTagitLiveData(
      UIModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSMKOnlineFaktorialPinRestorationSelectedTagitLiveData());
  }
}
