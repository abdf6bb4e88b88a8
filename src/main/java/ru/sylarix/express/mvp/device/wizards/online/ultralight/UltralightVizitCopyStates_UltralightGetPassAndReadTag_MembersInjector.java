/*
 * Fills the six dependency fields of UltralightVizitCopyStates.UltralightGetPassAndReadTag
 * (context, job manager, device view model, online settings, database and server client) from
 * Dagger providers. A caller gets an injector through create, which keeps the six providers, and
 * later passes an already constructed state object to injectMembers. The static inject methods
 * each set one field from a value the caller has already resolved, without touching any provider.
 * The held providers are the only state, and they are kept between calls.
 */
package ru.sylarix.express.mvp.device.wizards.online.ultralight;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.services.repository.client.IKeyServerClient;

public final class UltralightVizitCopyStates_UltralightGetPassAndReadTag_MembersInjector implements MembersInjector<UltralightVizitCopyStates.UltralightGetPassAndReadTag> {
  /**
   * Each provider field is fixed at construction and read only inside injectMembers, so the
   * providers passed to create decide where every dependency comes from.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<IKeyServerClient> serverProvider;

  /**
   * Private, so create is the only way to build one. The arguments are stored without null checks,
   * so a null provider fails only when injectMembers calls get on it.
   */
  private UltralightVizitCopyStates_UltralightGetPassAndReadTag_MembersInjector(Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<SMKeyOnlineSettings> smkonSettingsProvider, Provider<IkeyExpressDatabase> databaseProvider, Provider<IKeyServerClient> serverProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.serverProvider = serverProvider;
  }

  @Override
  public void injectMembers(UltralightVizitCopyStates.UltralightGetPassAndReadTag instance) {
    // get runs again on every injectMembers call, so whether two injected states share one object
    // depends on how each provider is bound, not on this class. The result is written straight
    // into the field with no null check, which means the fields must be reachable from this
    // package.
    instance.contextDep = contextDepProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
    instance.smkonSettings = smkonSettingsProvider.get();
    instance.database = databaseProvider.get();
    instance.server = serverProvider.get();
  }

  /**
   * Parameter order matches the constructor and the order of the fields. Each parameter has a
   * distinct type, so a misordered call fails to compile.
   */
  public static MembersInjector<UltralightVizitCopyStates.UltralightGetPassAndReadTag> create(Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<SMKeyOnlineSettings> smkonSettingsProvider, Provider<IkeyExpressDatabase> databaseProvider, Provider<IKeyServerClient> serverProvider) {  
      return new UltralightVizitCopyStates_UltralightGetPassAndReadTag_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider, smkonSettingsProvider, databaseProvider, serverProvider);
  }

  /**
   * These setters bypass the providers. The given value, null included, replaces the field as it
   * is, and a later injectMembers call overwrites it again.
   */
  public static void injectContextDep(UltralightVizitCopyStates.UltralightGetPassAndReadTag instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(UltralightVizitCopyStates.UltralightGetPassAndReadTag instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(UltralightVizitCopyStates.UltralightGetPassAndReadTag instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectSmkonSettings(UltralightVizitCopyStates.UltralightGetPassAndReadTag instance, SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(UltralightVizitCopyStates.UltralightGetPassAndReadTag instance, IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectServer(UltralightVizitCopyStates.UltralightGetPassAndReadTag instance, IKeyServerClient server) {
    instance.server = server;
  }
}
