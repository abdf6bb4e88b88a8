/*
 * Supplies a MagicCardFragment with the five values it needs from providers. create stores one
 * Provider per field, and injectMembers fetches them one by one, passing each to a static setter
 * that writes straight into the fragment's package-visible field. The setters can also be called
 * alone to set or replace a single field.
 */
package ru.sylarix.express.mvp.device.tmd5s.magic;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.device.shared.calc.KeyCalcTaskLiveData;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.view.icon.UIIcons;

public final class MagicCardFragment_MembersInjector implements MembersInjector<MagicCardFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<MainDeviceLiveData> deviceScreenLiveDataProvider;

  /**
   * The provider's type is KeyCalcTaskLiveData, but both the field here and the fragment field set
   * by injectCryptoTaskLiveData are called cryptoTaskLiveData.
   */
  private final Provider<KeyCalcTaskLiveData> cryptoTaskLiveDataProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private MagicCardFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<ILogger> lProvider, Provider<MainDeviceLiveData> deviceScreenLiveDataProvider,
      Provider<KeyCalcTaskLiveData> cryptoTaskLiveDataProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    this.iconsProvider = iconsProvider;
    this.lProvider = lProvider;
    this.deviceScreenLiveDataProvider = deviceScreenLiveDataProvider;
    this.cryptoTaskLiveDataProvider = cryptoTaskLiveDataProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
  }

  public static MembersInjector<MagicCardFragment> create(Provider<UIIcons> iconsProvider,
      Provider<ILogger> lProvider, Provider<MainDeviceLiveData> deviceScreenLiveDataProvider,
      Provider<KeyCalcTaskLiveData> cryptoTaskLiveDataProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    return new MagicCardFragment_MembersInjector(iconsProvider, lProvider, deviceScreenLiveDataProvider, cryptoTaskLiveDataProvider, saveKeyFacadeProvider);
  }

  @Override
  public void injectMembers(MagicCardFragment instance) {
    // Values are fetched and assigned strictly in this order. If one get() throws, the fields set
    // on earlier lines stay set and the later ones are left untouched.
    injectIcons(instance, iconsProvider.get());
    injectL(instance, lProvider.get());
    injectDeviceScreenLiveData(instance, deviceScreenLiveDataProvider.get());
    injectCryptoTaskLiveData(instance, cryptoTaskLiveDataProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
  }

  public static void injectIcons(MagicCardFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  /**
   * Stores the given ILogger in field l with no null check, so a null passed here reaches the
   * fragment as is.
   */
  public static void injectL(MagicCardFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceScreenLiveData(MagicCardFragment instance,
      MainDeviceLiveData deviceScreenLiveData) {
    instance.deviceScreenLiveData = deviceScreenLiveData;
  }

  public static void injectCryptoTaskLiveData(MagicCardFragment instance,
      KeyCalcTaskLiveData cryptoTaskLiveData) {
    instance.cryptoTaskLiveData = cryptoTaskLiveData;
  }

  public static void injectSaveKeyFacade(MagicCardFragment instance,
      SaveKeyFacade saveKeyFacade) {
    // The final assignment in injectMembers. The SaveKeyFacade is only set once all four earlier
    // providers have returned.
    instance.saveKeyFacade = saveKeyFacade;
  }
}
