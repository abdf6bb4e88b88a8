/*
 * Supplies the tSize field of an Ultralight20KeyFragment from a provider captured by create, or
 * sets it directly through injectTSize. The private constructor leaves create as the only way to
 * build the injector.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;

public final class Ultralight20KeyFragment_MembersInjector implements MembersInjector<Ultralight20KeyFragment> {
  private final Provider<OptimalFontForDumpStringLiveData> tSizeProvider;

  private Ultralight20KeyFragment_MembersInjector(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    this.tSizeProvider = tSizeProvider;
  }

  @Override
  public void injectMembers(Ultralight20KeyFragment instance) {
    // Each call draws a fresh value from the provider, and the provider alone decides whether that
    // object is shared.
    instance.tSize = tSizeProvider.get();
  }

  public static MembersInjector<Ultralight20KeyFragment> create(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    return new Ultralight20KeyFragment_MembersInjector(tSizeProvider);
  }

  public static void injectTSize(Ultralight20KeyFragment instance,
      OptimalFontForDumpStringLiveData tSize) {
    instance.tSize = tSize;
  }
}
