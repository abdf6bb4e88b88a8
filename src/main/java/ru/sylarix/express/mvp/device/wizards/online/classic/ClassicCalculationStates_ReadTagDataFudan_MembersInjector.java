/*
 * Fills seven fields of a ClassicCalculationStates.ReadTagDataFudan object: context, job manager,
 * a CompatibleDeviceViewModel, an IKeyServerClient, SMKeyOnlineSettings, the database and an
 * IUserBalance. create stores the seven providers in a new injector. Each injectMembers call asks
 * every provider for a value in turn and passes it to the static setter for that field. The
 * setters are public, so one field can also be set alone with a ready value.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.services.repository.repo.balance.IUserBalance;

public final class ClassicCalculationStates_ReadTagDataFudan_MembersInjector implements MembersInjector<ClassicCalculationStates.ReadTagDataFudan> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  /**
   * Resolved only inside injectMembers, so the view model handed over is whatever the provider
   * returns at injection time, not at create time.
   */
  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<IUserBalance> userBalanceProvider;

  /**
   * Takes the providers in the same order that create forwards them, and only stores them.
   */
  private ClassicCalculationStates_ReadTagDataFudan_MembersInjector(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<IUserBalance> userBalanceProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.serverProvider = serverProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.userBalanceProvider = userBalanceProvider;
  }

  @Override
  public void injectMembers(ClassicCalculationStates.ReadTagDataFudan instance) {
    // The seven calls run top to bottom, and each get is followed at once by its field write. If
    // serverProvider throws, for example, context, job manager and view model are already set,
    // while server, settings, database and balance are not.
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectServer(instance, serverProvider.get());
    injectSmkonSettings(instance, smkonSettingsProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectUserBalance(instance, userBalanceProvider.get());
  }

  public static MembersInjector<ClassicCalculationStates.ReadTagDataFudan> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<IUserBalance> userBalanceProvider) {
    // The only way to obtain this injector, because the constructor is private; it does no
    // validation of the providers.
    return new ClassicCalculationStates_ReadTagDataFudan_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider, serverProvider, smkonSettingsProvider, databaseProvider, userBalanceProvider);
  }

  public static void injectContextDep(ClassicCalculationStates.ReadTagDataFudan instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(ClassicCalculationStates.ReadTagDataFudan instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(ClassicCalculationStates.ReadTagDataFudan instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Assigns the server client as given, with no null check, and replaces any earlier value.
   */
  public static void injectServer(ClassicCalculationStates.ReadTagDataFudan instance,
      IKeyServerClient server) {
    instance.server = server;
  }

  public static void injectSmkonSettings(ClassicCalculationStates.ReadTagDataFudan instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(ClassicCalculationStates.ReadTagDataFudan instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }

  /**
   * Sets userBalance, the last field written by injectMembers, so it is filled only when all six
   * earlier providers succeeded.
   */
  public static void injectUserBalance(ClassicCalculationStates.ReadTagDataFudan instance,
      IUserBalance userBalance) {
    instance.userBalance = userBalance;
  }
}
