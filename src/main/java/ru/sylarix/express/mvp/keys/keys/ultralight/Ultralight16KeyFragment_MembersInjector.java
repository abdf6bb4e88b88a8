/*
 * Assigns the tSize field of an Ultralight16KeyFragment, using the provider held since create or a
 * value handed to injectTSize. Both paths write the same field, so the later write wins.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;

public final class Ultralight16KeyFragment_MembersInjector implements MembersInjector<Ultralight16KeyFragment> {
  private final Provider<OptimalFontForDumpStringLiveData> tSizeProvider;

  private Ultralight16KeyFragment_MembersInjector(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    this.tSizeProvider = tSizeProvider;
  }

  @Override
  public void injectMembers(Ultralight16KeyFragment instance) {
    // The provider is read once per injection; nothing is cached in this injector between calls.
    instance.tSize = tSizeProvider.get();
  }

  public static MembersInjector<Ultralight16KeyFragment> create(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    return new Ultralight16KeyFragment_MembersInjector(tSizeProvider);
  }

  public static void injectTSize(Ultralight16KeyFragment instance,
      OptimalFontForDumpStringLiveData tSize) {
    instance.tSize = tSize;
  }
}
