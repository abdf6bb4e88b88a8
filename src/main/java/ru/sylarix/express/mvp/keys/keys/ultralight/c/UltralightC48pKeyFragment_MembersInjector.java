/*
 * Assigns the tSize field of an UltralightC48pKeyFragment from the provider given to create, or
 * from a value passed straight to injectTSize. The field must be visible from this package for
 * either path to compile.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight.c;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;

public final class UltralightC48pKeyFragment_MembersInjector implements MembersInjector<UltralightC48pKeyFragment> {
  private final Provider<OptimalFontForDumpStringLiveData> tSizeProvider;

  private UltralightC48pKeyFragment_MembersInjector(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    this.tSizeProvider = tSizeProvider;
  }

  @Override
  public void injectMembers(UltralightC48pKeyFragment instance) {
    // Every injection asks the provider again, so repeated calls can replace the earlier object.
    instance.tSize = tSizeProvider.get();
  }

  public static MembersInjector<UltralightC48pKeyFragment> create(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    return new UltralightC48pKeyFragment_MembersInjector(tSizeProvider);
  }

  public static void injectTSize(UltralightC48pKeyFragment instance,
      OptimalFontForDumpStringLiveData tSize) {
    instance.tSize = tSize;
  }
}
