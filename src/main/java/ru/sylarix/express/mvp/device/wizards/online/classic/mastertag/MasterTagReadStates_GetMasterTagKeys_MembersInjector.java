/*
 * Injects six dependencies into a MasterTagReadStates.GetMasterTagKeys object: a Context, a
 * CompatibleDeviceViewModel, an IKeyServerClient, an SMKeyOnlineSettings, an IkeyExpressDatabase
 * and an IUserBalance. create stores one provider for each, and injectMembers later draws from all
 * six and assigns the results to the target's fields in one pass. The static inject methods let a
 * caller set one field at a time from a ready value, leaving the rest as they are.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.services.repository.repo.balance.IUserBalance;

public final class MasterTagReadStates_GetMasterTagKeys_MembersInjector implements MembersInjector<MasterTagReadStates.GetMasterTagKeys> {
  private final Provider<Context> contextDepProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<IUserBalance> userBalanceProvider;

  /**
   * Private, so only create builds an instance. The provider order is context, device view model,
   * server, settings, database, user balance.
   */
  private MasterTagReadStates_GetMasterTagKeys_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<IUserBalance> userBalanceProvider) {
    this.contextDepProvider = contextDepProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.serverProvider = serverProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.userBalanceProvider = userBalanceProvider;
  }

  /**
   * Dependencies are fetched strictly in field order. If serverProvider throws, for example,
   * contextDep and deviceViewModel are already set, while server, smkonSettings, database and
   * userBalance keep their old values. Every call fetches from every provider again and stores the
   * results without null checks.
   */
  @Override
  public void injectMembers(MasterTagReadStates.GetMasterTagKeys instance) {
    instance.contextDep = contextDepProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
    instance.server = serverProvider.get();
    instance.smkonSettings = smkonSettingsProvider.get();
    instance.database = databaseProvider.get();
    instance.userBalance = userBalanceProvider.get();
  }

  public static MembersInjector<MasterTagReadStates.GetMasterTagKeys> create(
      Provider<Context> contextDepProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<IUserBalance> userBalanceProvider) {
    return new MasterTagReadStates_GetMasterTagKeys_MembersInjector(contextDepProvider, deviceViewModelProvider, serverProvider, smkonSettingsProvider, databaseProvider, userBalanceProvider);
  }

  public static void injectContextDep(MasterTagReadStates.GetMasterTagKeys instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectDeviceViewModel(MasterTagReadStates.GetMasterTagKeys instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Assigns server directly, without calling serverProvider.
   */
  public static void injectServer(MasterTagReadStates.GetMasterTagKeys instance,
      IKeyServerClient server) {
    instance.server = server;
  }

  public static void injectSmkonSettings(MasterTagReadStates.GetMasterTagKeys instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(MasterTagReadStates.GetMasterTagKeys instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }

  /**
   * Sets userBalance from the argument and leaves the other five fields untouched.
   */
  public static void injectUserBalance(MasterTagReadStates.GetMasterTagKeys instance,
      IUserBalance userBalance) {
    instance.userBalance = userBalance;
  }
}
