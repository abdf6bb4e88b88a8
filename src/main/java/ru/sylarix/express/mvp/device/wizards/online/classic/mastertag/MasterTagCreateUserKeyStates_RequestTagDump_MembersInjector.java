/*
 * Wires a MasterTagCreateUserKeyStates.RequestTagDump object to its Context, IKeyServerClient,
 * SMKeyOnlineSettings and IkeyExpressDatabase. create stores four providers, and injectMembers
 * later draws one value from each and assigns it to the matching field. Each static inject method
 * assigns one field from a ready value, so a caller can fill or replace a single dependency
 * without touching the others.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.services.repository.client.IKeyServerClient;

public final class MasterTagCreateUserKeyStates_RequestTagDump_MembersInjector implements MembersInjector<MasterTagCreateUserKeyStates.RequestTagDump> {
  private final Provider<Context> contextDepProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  /**
   * Only reachable through create. It holds the providers without calling them.
   */
  private MasterTagCreateUserKeyStates_RequestTagDump_MembersInjector(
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
   * Order matters only on failure: context, server, settings, then database. If serverProvider
   * throws, contextDep is set while server, smkonSettings and database are untouched. Values are
   * stored without null checks, and each call fetches anew from every provider.
   */
  @Override
  public void injectMembers(MasterTagCreateUserKeyStates.RequestTagDump instance) {
    instance.contextDep = contextDepProvider.get();
    instance.server = serverProvider.get();
    instance.smkonSettings = smkonSettingsProvider.get();
    instance.database = databaseProvider.get();
  }

  public static MembersInjector<MasterTagCreateUserKeyStates.RequestTagDump> create(
      Provider<Context> contextDepProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    return new MasterTagCreateUserKeyStates_RequestTagDump_MembersInjector(contextDepProvider, serverProvider, smkonSettingsProvider, databaseProvider);
  }

  public static void injectContextDep(MasterTagCreateUserKeyStates.RequestTagDump instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  /**
   * Replaces server on the given object, and any earlier client is simply dropped from this field.
   */
  public static void injectServer(MasterTagCreateUserKeyStates.RequestTagDump instance,
      IKeyServerClient server) {
    instance.server = server;
  }

  public static void injectSmkonSettings(MasterTagCreateUserKeyStates.RequestTagDump instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  /**
   * Assigns the database field directly in the same way, without consulting any provider.
   */
  public static void injectDatabase(MasterTagCreateUserKeyStates.RequestTagDump instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }
}
