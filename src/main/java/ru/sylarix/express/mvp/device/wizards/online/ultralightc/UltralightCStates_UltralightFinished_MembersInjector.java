/*
 * Injects online settings, context and device view model into
 * UltralightCStates.UltralightFinished. create keeps one Dagger provider per field, and
 * injectMembers pulls a value from each into a state object that already exists. The three static
 * methods assign a single field from a value the caller passes in.
 */
package ru.sylarix.express.mvp.device.wizards.online.ultralightc;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;

public final class UltralightCStates_UltralightFinished_MembersInjector implements MembersInjector<UltralightCStates.UltralightFinished> {
  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Parameters start with the settings provider, unlike the sibling injectors, which start with
   * context. The types all differ, so a swapped argument fails to compile rather than misrouting a
   * dependency.
   */
  private UltralightCStates_UltralightFinished_MembersInjector(Provider<SMKeyOnlineSettings> smkonSettingsProvider, Provider<Context> contextProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.contextProvider = contextProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(UltralightCStates.UltralightFinished instance) {
    // Each get happens per injection, so calling this twice on one instance refetches and
    // overwrites all three fields. No field here is read before being set.
    instance.smkonSettings = smkonSettingsProvider.get();
    instance.context = contextProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<UltralightCStates.UltralightFinished> create(Provider<SMKeyOnlineSettings> smkonSettingsProvider, Provider<Context> contextProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {  
      return new UltralightCStates_UltralightFinished_MembersInjector(smkonSettingsProvider, contextProvider, deviceViewModelProvider);
  }

  /**
   * Skips the provider and stores the given value, null included, until the next injection
   * overwrites it.
   */
  public static void injectSmkonSettings(UltralightCStates.UltralightFinished instance, SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectContext(UltralightCStates.UltralightFinished instance, Context context) {
    instance.context = context;
  }

  public static void injectDeviceViewModel(UltralightCStates.UltralightFinished instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
