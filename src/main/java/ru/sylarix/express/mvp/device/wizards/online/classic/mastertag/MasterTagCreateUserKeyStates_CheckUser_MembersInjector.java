/*
 * Fills the four dependency fields of a MasterTagCreateUserKeyStates.CheckUser object: a Context,
 * a CompatibleDeviceViewModel, a JobManager and an SMKLoginPreference. create wraps four providers
 * into an injector. Its injectMembers pulls one value from each provider and writes it straight
 * into the target's fields, so those fields must be visible from this package. The static inject
 * methods set a single field from a value the caller already holds, without any provider.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference;

public final class MasterTagCreateUserKeyStates_CheckUser_MembersInjector implements MembersInjector<MasterTagCreateUserKeyStates.CheckUser> {
  private final Provider<Context> contextDepProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<SMKLoginPreference> loginPreferenceProvider;

  /**
   * Private, so create is the only way to build an injector. The providers are stored here but not
   * called until injectMembers runs.
   */
  private MasterTagCreateUserKeyStates_CheckUser_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<SMKLoginPreference> loginPreferenceProvider) {
    this.contextDepProvider = contextDepProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.loginPreferenceProvider = loginPreferenceProvider;
  }

  /**
   * Each call asks every provider again, so whether two CheckUser objects share an instance
   * depends on how each provider is bound. Fields are set in this order with no null check. If a
   * provider throws, the fields before it stay set and the later ones keep their old values.
   */
  @Override
  public void injectMembers(MasterTagCreateUserKeyStates.CheckUser instance) {
    instance.contextDep = contextDepProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.loginPreference = loginPreferenceProvider.get();
  }

  public static MembersInjector<MasterTagCreateUserKeyStates.CheckUser> create(
      Provider<Context> contextDepProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<SMKLoginPreference> loginPreferenceProvider) {
    return new MasterTagCreateUserKeyStates_CheckUser_MembersInjector(contextDepProvider, deviceViewModelProvider, jobManagerProvider, loginPreferenceProvider);
  }

  /**
   * Writes the given value as is, replacing any earlier one, even if the new value is null.
   */
  public static void injectContextDep(MasterTagCreateUserKeyStates.CheckUser instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectDeviceViewModel(MasterTagCreateUserKeyStates.CheckUser instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobManager(MasterTagCreateUserKeyStates.CheckUser instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectLoginPreference(MasterTagCreateUserKeyStates.CheckUser instance,
      SMKLoginPreference loginPreference) {
    instance.loginPreference = loginPreference;
  }
}
