/*
 * Returns an SMKOnlineSelectedMasterTagLiveData from the held UIModule on each get(), with no
 * caching in the factory. The names here drop the Selected part that the produced type carries.
 * The static provideSMKOnlineMasterTagLiveData throws a NullPointerException if the module returns
 * null.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMasterTagLiveData;

public final class UIModule_ProvideSMKOnlineMasterTagLiveDataFactory
    implements Factory<SMKOnlineSelectedMasterTagLiveData> {
  private final UIModule module;

  private UIModule_ProvideSMKOnlineMasterTagLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public SMKOnlineSelectedMasterTagLiveData get() {
    return provideSMKOnlineMasterTagLiveData(module);
  }

  public static UIModule_ProvideSMKOnlineMasterTagLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideSMKOnlineMasterTagLiveDataFactory(module);
  }

  public static SMKOnlineSelectedMasterTagLiveData provideSMKOnlineMasterTagLiveData(
      UIModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSMKOnlineMasterTagLiveData());
  }
}
