/*
 * Sets the tSize field of a UHFKeyV2Fragment. injectMembers draws the value from the provider
 * passed to create; injectTSize takes a ready value and bypasses the provider.
 */
package ru.sylarix.express.mvp.keys.keys.uhfv2;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;

public final class UHFKeyV2Fragment_MembersInjector implements MembersInjector<UHFKeyV2Fragment> {
  private final Provider<OptimalFontForDumpStringLiveData> tSizeProvider;

  private UHFKeyV2Fragment_MembersInjector(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    this.tSizeProvider = tSizeProvider;
  }

  @Override
  public void injectMembers(UHFKeyV2Fragment instance) {
    // A null instance fails here with a NullPointerException before the provider's value is
    // stored.
    instance.tSize = tSizeProvider.get();
  }

  public static MembersInjector<UHFKeyV2Fragment> create(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    return new UHFKeyV2Fragment_MembersInjector(tSizeProvider);
  }

  public static void injectTSize(UHFKeyV2Fragment instance,
      OptimalFontForDumpStringLiveData tSize) {
    instance.tSize = tSize;
  }
}
