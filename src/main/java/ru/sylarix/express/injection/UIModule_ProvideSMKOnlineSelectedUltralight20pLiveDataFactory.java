/*
 * Supplies an SMKOnlineSelectedUltralight20pLiveData by calling the held UIModule's provider
 * method whenever get() runs. The factory keeps only the module reference and is created through
 * create().
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.device.online.smk.ultralight.SMKOnlineSelectedUltralight20pLiveData;

public final class UIModule_ProvideSMKOnlineSelectedUltralight20pLiveDataFactory
    implements Factory<SMKOnlineSelectedUltralight20pLiveData> {
  private final UIModule module;

  private UIModule_ProvideSMKOnlineSelectedUltralight20pLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public SMKOnlineSelectedUltralight20pLiveData get() {
    return provideSMKOnlineSelectedUltralight20pLiveData(module);
  }

  public static UIModule_ProvideSMKOnlineSelectedUltralight20pLiveDataFactory create(
      UIModule module) {
    return new UIModule_ProvideSMKOnlineSelectedUltralight20pLiveDataFactory(module);
  }

  public static SMKOnlineSelectedUltralight20pLiveData provideSMKOnlineSelectedUltralight20pLiveData(
      UIModule instance) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException. The same
    // check applies whether this method is reached through get() or called directly with a module.
    return Preconditions.checkNotNullFromProvides(instance.provideSMKOnlineSelectedUltralight20pLiveData());
  }
}
