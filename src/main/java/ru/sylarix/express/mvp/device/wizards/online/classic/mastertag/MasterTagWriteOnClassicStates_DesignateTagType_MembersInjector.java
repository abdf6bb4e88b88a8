/*
 * Fills the four dependency fields of an already constructed
 * MasterTagWriteOnClassicStates.DesignateTagType instance through Dagger's MembersInjector
 * contract. create captures four providers once. Each injectMembers call then pulls a value from
 * every provider and hands it to one static setter per field. Callers can also use those setters
 * on their own to set a single field with a value they already hold.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class MasterTagWriteOnClassicStates_DesignateTagType_MembersInjector
    implements MembersInjector<MasterTagWriteOnClassicStates.DesignateTagType> {
  /**
   * One provider per target field; they are fixed at construction, so one injector can serve any
   * number of instances.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private MasterTagWriteOnClassicStates_DesignateTagType_MembersInjector(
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
   * This is the only way to build the injector, because the constructor is private; providers are
   * stored unchecked, so a null provider fails only when injectMembers calls get on it.
   */
  public static MembersInjector<MasterTagWriteOnClassicStates.DesignateTagType> create(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IOnlineServicesPrices> pricesProvider) {
    return new MasterTagWriteOnClassicStates_DesignateTagType_MembersInjector(
        contextDepProvider, jobManagerProvider, deviceViewModelProvider, pricesProvider);
  }

  /**
   * Reads each provider in field order (context, job manager, device view model, prices), so any
   * side effects of the providers occur in that order.
   */
  @Override
  public void injectMembers(MasterTagWriteOnClassicStates.DesignateTagType instance) {
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectPrices(instance, pricesProvider.get());
  }

  public static void injectContextDep(MasterTagWriteOnClassicStates.DesignateTagType instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(MasterTagWriteOnClassicStates.DesignateTagType instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(MasterTagWriteOnClassicStates.DesignateTagType instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectPrices(MasterTagWriteOnClassicStates.DesignateTagType instance,
      IOnlineServicesPrices prices) {
    instance.prices = prices;
  }
}
