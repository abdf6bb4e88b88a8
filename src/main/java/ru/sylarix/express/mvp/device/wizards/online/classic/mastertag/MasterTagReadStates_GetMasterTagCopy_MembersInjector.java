/*
 * Fills five fields of a MasterTagReadStates.GetMasterTagCopy object: a Context, an
 * SMKeyOnlineSettings, an IkeyExpressDatabase, a JobManager and a CompatibleDeviceViewModel.
 * create binds five providers into one injector, and injectMembers pulls one value from each in
 * turn and writes it to the target. The static inject methods set any one of the five fields on
 * its own, leaving the rest alone.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;

public final class MasterTagReadStates_GetMasterTagCopy_MembersInjector implements MembersInjector<MasterTagReadStates.GetMasterTagCopy> {
  private final Provider<Context> contextDepProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Private. The providers arrive in the order context, settings, database, job manager, device
   * view model, which is the same order injectMembers uses.
   */
  private MasterTagReadStates_GetMasterTagCopy_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextDepProvider = contextDepProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  /**
   * The final modifier on the parameter only stops instance from being reassigned inside this
   * method; it has no effect on the fields being written. Fields are set in sequence, so an
   * exception from databaseProvider, for example, leaves contextDep and smkonSettings set and the
   * last three unchanged. There are no null checks.
   */
  @Override
  public void injectMembers(final MasterTagReadStates.GetMasterTagCopy instance) {
    instance.contextDep = contextDepProvider.get();
    instance.smkonSettings = smkonSettingsProvider.get();
    instance.database = databaseProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<MasterTagReadStates.GetMasterTagCopy> create(
      Provider<Context> contextDepProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new MasterTagReadStates_GetMasterTagCopy_MembersInjector(contextDepProvider, smkonSettingsProvider, databaseProvider, jobManagerProvider, deviceViewModelProvider);
  }

  public static void injectContextDep(MasterTagReadStates.GetMasterTagCopy instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  /**
   * Assigns smkonSettings directly, without using any provider.
   */
  public static void injectSmkonSettings(MasterTagReadStates.GetMasterTagCopy instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(MasterTagReadStates.GetMasterTagCopy instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectJobManager(MasterTagReadStates.GetMasterTagCopy instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Sets deviceViewModel alone, leaving the other four fields untouched.
   */
  public static void injectDeviceViewModel(MasterTagReadStates.GetMasterTagCopy instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
