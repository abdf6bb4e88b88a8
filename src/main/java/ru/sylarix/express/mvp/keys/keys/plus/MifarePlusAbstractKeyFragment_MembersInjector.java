/*
 * Assigns the single tSize field of a MifarePlusAbstractKeyFragment, either from the stored
 * provider through injectMembers or directly through the static injectTSize. The constructor is
 * private, so instances come only from create.
 */
package ru.sylarix.express.mvp.keys.keys.plus;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;

public final class MifarePlusAbstractKeyFragment_MembersInjector implements MembersInjector<MifarePlusAbstractKeyFragment> {
  private final Provider<OptimalFontForDumpStringLiveData> tSizeProvider;

  private MifarePlusAbstractKeyFragment_MembersInjector(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    this.tSizeProvider = tSizeProvider;
  }

  @Override
  public void injectMembers(MifarePlusAbstractKeyFragment instance) {
    // The provider is queried on every call, so injecting the same fragment twice may leave a
    // different object in tSize, depending on the provider.
    instance.tSize = tSizeProvider.get();
  }

  public static MembersInjector<MifarePlusAbstractKeyFragment> create(
      Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    return new MifarePlusAbstractKeyFragment_MembersInjector(tSizeProvider);
  }

  public static void injectTSize(MifarePlusAbstractKeyFragment instance,
      OptimalFontForDumpStringLiveData tSize) {
    instance.tSize = tSize;
  }
}
