/*
 * Injects context, job manager, device view model and prices into an existing
 * MetakomForRegistryStates.DesignateTagType, implementing Dagger's MembersInjector. The injector
 * keeps four providers from create. On injectMembers it takes one value from each and sets it
 * through a per-field static method, and those methods can also be called without the injector.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.metakom;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class MetakomForRegistryStates_DesignateTagType_MembersInjector
    implements MembersInjector<MetakomForRegistryStates.DesignateTagType> {
  /**
   * Held for the injector's lifetime; get is not called here, so creating the injector does no
   * work in the providers.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private MetakomForRegistryStates_DesignateTagType_MembersInjector(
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
   * The constructor is private, so this is how the injector is obtained; it does nothing beyond
   * storing the four providers.
   */
  public static MembersInjector<MetakomForRegistryStates.DesignateTagType> create(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IOnlineServicesPrices> pricesProvider) {
    return new MetakomForRegistryStates_DesignateTagType_MembersInjector(
        contextDepProvider, jobManagerProvider, deviceViewModelProvider, pricesProvider);
  }

  /**
   * Assignment follows the order context, job manager, view model, prices; a null instance makes
   * the first assignment throw before any later provider is read.
   */
  @Override
  public void injectMembers(MetakomForRegistryStates.DesignateTagType instance) {
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectPrices(instance, pricesProvider.get());
  }

  public static void injectContextDep(MetakomForRegistryStates.DesignateTagType instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(MetakomForRegistryStates.DesignateTagType instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(MetakomForRegistryStates.DesignateTagType instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Stores the prices reference directly; no copy or validation happens here.
   */
  public static void injectPrices(MetakomForRegistryStates.DesignateTagType instance,
      IOnlineServicesPrices prices) {
    instance.prices = prices;
  }
}
