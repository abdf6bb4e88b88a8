/*
 * Sets the screenUtils field of an OptimalFontForDumpStringLiveData from a ScreenUtils provider
 * held by this injector. create wraps the provider, and each injectMembers call fetches one value
 * from it and passes that value to the static setter. Callers that already hold a value may call
 * the static setter directly.
 */
package ru.sylarix.express.device.state.raw;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ScreenUtils;

public final class OptimalFontForDumpStringLiveData_MembersInjector implements MembersInjector<OptimalFontForDumpStringLiveData> {
  private final Provider<ScreenUtils> screenUtilsProvider;

  private OptimalFontForDumpStringLiveData_MembersInjector(
      Provider<ScreenUtils> screenUtilsProvider) {
    this.screenUtilsProvider = screenUtilsProvider;
  }

  public static MembersInjector<OptimalFontForDumpStringLiveData> create(
      Provider<ScreenUtils> screenUtilsProvider) {
    return new OptimalFontForDumpStringLiveData_MembersInjector(screenUtilsProvider);}

  @Override
  public void injectMembers(OptimalFontForDumpStringLiveData instance) {
    injectScreenUtils(instance, screenUtilsProvider.get());
  }

  public static void injectScreenUtils(OptimalFontForDumpStringLiveData instance,
      ScreenUtils screenUtils) {
    instance.screenUtils = screenUtils;
  }
}
