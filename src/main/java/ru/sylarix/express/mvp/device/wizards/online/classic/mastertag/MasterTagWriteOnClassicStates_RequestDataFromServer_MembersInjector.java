/*
 * Populates the context, server client, online settings and database fields of a
 * MasterTagWriteOnClassicStates.RequestDataFromServer object after it exists, implementing
 * Dagger's MembersInjector. create stores four providers. injectMembers then reads one value from
 * each and routes it through the matching static inject method, which can also set a single field
 * on its own.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.services.repository.client.IKeyServerClient;

public final class MasterTagWriteOnClassicStates_RequestDataFromServer_MembersInjector
    implements MembersInjector<MasterTagWriteOnClassicStates.RequestDataFromServer> {
  /**
   * Providers are read only inside injectMembers, so each injectMembers call receives whatever
   * object the provider hands out at that moment.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private MasterTagWriteOnClassicStates_RequestDataFromServer_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    this.contextDepProvider = contextDepProvider;
    this.serverProvider = serverProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
  }

  /**
   * The private constructor leaves this factory as the only entry point; arguments are stored
   * without any check.
   */
  public static MembersInjector<MasterTagWriteOnClassicStates.RequestDataFromServer> create(
      Provider<Context> contextDepProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    return new MasterTagWriteOnClassicStates_RequestDataFromServer_MembersInjector(
        contextDepProvider, serverProvider, smkonSettingsProvider, databaseProvider);
  }

  /**
   * The order is context, server, settings, database; if a provider throws partway, the fields
   * before it are already set and the later ones stay untouched.
   */
  @Override
  public void injectMembers(MasterTagWriteOnClassicStates.RequestDataFromServer instance) {
    injectContextDep(instance, contextDepProvider.get());
    injectServer(instance, serverProvider.get());
    injectSmkonSettings(instance, smkonSettingsProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectContextDep(
      MasterTagWriteOnClassicStates.RequestDataFromServer instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectServer(
      MasterTagWriteOnClassicStates.RequestDataFromServer instance, IKeyServerClient server) {
    instance.server = server;
  }

  public static void injectSmkonSettings(
      MasterTagWriteOnClassicStates.RequestDataFromServer instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(
      MasterTagWriteOnClassicStates.RequestDataFromServer instance, IkeyExpressDatabase database) {
    instance.database = database;
  }
}
