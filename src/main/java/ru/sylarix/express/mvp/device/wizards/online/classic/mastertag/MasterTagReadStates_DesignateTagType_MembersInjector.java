/*
 * Injects four dependencies into a MasterTagReadStates.DesignateTagType object: a Context, a
 * JobManager, a CompatibleDeviceViewModel and an IOnlineServicesPrices. The providers passed to
 * create are kept and only read when injectMembers runs, which writes each result into the
 * matching field. The static inject methods cover the same four fields one by one, for callers
 * that already hold the values.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class MasterTagReadStates_DesignateTagType_MembersInjector implements MembersInjector<MasterTagReadStates.DesignateTagType> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  /**
   * Private, so create is the single entry point, and the argument order here matches it.
   */
  private MasterTagReadStates_DesignateTagType_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IOnlineServicesPrices> pricesProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.pricesProvider = pricesProvider;
  }

  /**
   * Makes four provider calls in a fixed order: context, job manager, device view model, prices.
   * If pricesProvider fails, the first three fields are already set and prices keeps its previous
   * value. Null results are stored as they come.
   */
  @Override
  public void injectMembers(MasterTagReadStates.DesignateTagType instance) {
    instance.contextDep = contextDepProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
    instance.prices = pricesProvider.get();
  }

  public static MembersInjector<MasterTagReadStates.DesignateTagType> create(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IOnlineServicesPrices> pricesProvider) {
    return new MasterTagReadStates_DesignateTagType_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider, pricesProvider);
  }

  public static void injectContextDep(MasterTagReadStates.DesignateTagType instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(MasterTagReadStates.DesignateTagType instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(MasterTagReadStates.DesignateTagType instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Assigns prices directly and does not touch the object's other fields.
   */
  public static void injectPrices(MasterTagReadStates.DesignateTagType instance,
      IOnlineServicesPrices prices) {
    instance.prices = prices;
  }
}
