/*
 * Fills the six dependency fields of a MetakomForRegistryStates.ServerMetakomRegistrationRequest
 * instance by implementing Dagger's MembersInjector. The fields are context, online settings,
 * database, server client, prices and user balance. create captures the six providers in a fixed
 * parameter order, and injectMembers takes one value from each and assigns it through a dedicated
 * static method. The static methods can also be used alone to set one field with a value the
 * caller already has.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.metakom;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.services.repository.repo.balance.IUserBalance;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;

public final class MetakomForRegistryStates_ServerMetakomRegistrationRequest_MembersInjector
    implements MembersInjector<MetakomForRegistryStates.ServerMetakomRegistrationRequest> {
  /**
   * Each provider is kept for the injector's lifetime and read only when injectMembers runs, never
   * during construction.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<IOnlineServicesPrices> pricesProvider;

  private final Provider<IUserBalance> userBalanceProvider;

  /**
   * Parameter order matches the field order. Each provider has a different type argument (context,
   * settings, database, server, prices, balance), so a swapped argument fails to compile rather
   * than landing in the wrong field.
   */
  private MetakomForRegistryStates_ServerMetakomRegistrationRequest_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<IOnlineServicesPrices> pricesProvider,
      Provider<IUserBalance> userBalanceProvider) {
    this.contextDepProvider = contextDepProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.serverProvider = serverProvider;
    this.pricesProvider = pricesProvider;
    this.userBalanceProvider = userBalanceProvider;
  }

  public static MembersInjector<MetakomForRegistryStates.ServerMetakomRegistrationRequest> create(
      Provider<Context> contextDepProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<IOnlineServicesPrices> pricesProvider,
      Provider<IUserBalance> userBalanceProvider) {
    return new MetakomForRegistryStates_ServerMetakomRegistrationRequest_MembersInjector(
        contextDepProvider,
        smkonSettingsProvider,
        databaseProvider,
        serverProvider,
        pricesProvider,
        userBalanceProvider);
  }

  /**
   * The six provider reads happen in sequence. If, for example, the server provider throws,
   * context, settings and database are already set on the instance, while prices and user balance
   * are left as they were.
   */
  @Override
  public void injectMembers(MetakomForRegistryStates.ServerMetakomRegistrationRequest instance) {
    injectContextDep(instance, contextDepProvider.get());
    injectSmkonSettings(instance, smkonSettingsProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectServer(instance, serverProvider.get());
    injectPrices(instance, pricesProvider.get());
    injectUserBalance(instance, userBalanceProvider.get());
  }

  public static void injectContextDep(
      MetakomForRegistryStates.ServerMetakomRegistrationRequest instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectSmkonSettings(
      MetakomForRegistryStates.ServerMetakomRegistrationRequest instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(
      MetakomForRegistryStates.ServerMetakomRegistrationRequest instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectServer(
      MetakomForRegistryStates.ServerMetakomRegistrationRequest instance,
      IKeyServerClient server) {
    instance.server = server;
  }

  public static void injectPrices(
      MetakomForRegistryStates.ServerMetakomRegistrationRequest instance,
      IOnlineServicesPrices prices) {
    instance.prices = prices;
  }

  /**
   * Stores the balance reference directly on the instance; no copy is made here and null is
   * accepted.
   */
  public static void injectUserBalance(
      MetakomForRegistryStates.ServerMetakomRegistrationRequest instance, IUserBalance userBalance) {
    instance.userBalance = userBalance;
  }
}
