/*
 * Fills three fields of UltralightStates.UltralightFinished: smkonSettings, context and
 * deviceViewModel. It holds a Provider for each and, on every injectMembers call, takes one value
 * from each in that order and writes it through a static setter. The static setters can also be
 * used alone to set a single field on an instance.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;

public final class UltralightStates_UltralightFinished_MembersInjector implements MembersInjector<UltralightStates.UltralightFinished> {
  /**
   * Provides SMKeyOnlineSettings for the smkonSettings field. The name is used as it stands.
   */
  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  public UltralightStates_UltralightFinished_MembersInjector(
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<Context> contextProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.contextProvider = contextProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  public static MembersInjector<UltralightStates.UltralightFinished> create(
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<Context> contextProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new UltralightStates_UltralightFinished_MembersInjector(smkonSettingsProvider, contextProvider, deviceViewModelProvider);
  }

  @Override
  public void injectMembers(UltralightStates.UltralightFinished instance) {
    // Settings first, then context, then the view model. If a provider throws, the fields after it
    // remain unset.
    injectSmkonSettings(instance, smkonSettingsProvider.get());
    injectContext(instance, contextProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  /**
   * Writes the settings object into the field unchanged, with no null check.
   */
  public static void injectSmkonSettings(
      UltralightStates.UltralightFinished instance, SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectContext(UltralightStates.UltralightFinished instance, Context context) {
    instance.context = context;
  }

  public static void injectDeviceViewModel(
      UltralightStates.UltralightFinished instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
