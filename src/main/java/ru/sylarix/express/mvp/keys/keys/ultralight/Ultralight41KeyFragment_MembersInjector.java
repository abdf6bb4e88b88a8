/*
 * Fills the tSize field of an Ultralight41KeyFragment. create stores the provider, injectMembers
 * reads it on each call, and injectTSize writes a given value with no provider.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;

public final class Ultralight41KeyFragment_MembersInjector implements MembersInjector<Ultralight41KeyFragment> {
  private final Provider<OptimalFontForDumpStringLiveData> tSizeProvider;

  private Ultralight41KeyFragment_MembersInjector(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    this.tSizeProvider = tSizeProvider;
  }

  @Override
  public void injectMembers(Ultralight41KeyFragment instance) {
    // If the provider throws, tSize keeps whatever value it held before this call.
    instance.tSize = tSizeProvider.get();
  }

  public static MembersInjector<Ultralight41KeyFragment> create(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    return new Ultralight41KeyFragment_MembersInjector(tSizeProvider);
  }

  public static void injectTSize(Ultralight41KeyFragment instance,
      OptimalFontForDumpStringLiveData tSize) {
    instance.tSize = tSize;
  }
}
