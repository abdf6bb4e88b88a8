/*
 * Fills the dependency fields of an UltralightGetPassAndReadTag instance from seven providers
 * handed in at construction. The create factory and the constructor only store the providers.
 * injectMembers then takes one value from each provider and passes it to a matching static setter,
 * which writes straight into the instance's field. The static setters can also be called on their
 * own to set a single field. The HTTP client factory is the one dependency passed as a Lazy
 * wrapper rather than a ready value, so it is not obtained while injection runs.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.services.http.core.client.IkeyOKHttpClientFactory;

public final class UltralightStates_UltralightGetPassAndReadTag_MembersInjector implements MembersInjector<UltralightStates.UltralightGetPassAndReadTag> {
  /**
   * Providers are stored here but not resolved. Nothing is fetched until injectMembers runs, so
   * each injection gets whatever the provider returns at that moment.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider;

  private final Provider<String> appIdProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  public UltralightStates_UltralightGetPassAndReadTag_MembersInjector(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider, Provider<String> appIdProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.appIdProvider = appIdProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<UltralightStates.UltralightGetPassAndReadTag> create(
      Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider, Provider<String> appIdProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    return new UltralightStates_UltralightGetPassAndReadTag_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider, httpClientFactoryProvider, appIdProvider, smkonSettingsProvider, databaseProvider);
  }

  /**
   * Six providers are asked for a value now and the seventh is wrapped. The instance must be
   * non-null, because the first setter dereferences it right after the context provider has been
   * asked.
   */
  @Override
  public void injectMembers(UltralightStates.UltralightGetPassAndReadTag instance) {
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    // DoubleCheck.lazy wraps the provider, so the factory is first requested when the instance
    // calls get() on the Lazy. That first result is cached and returned by later get() calls on
    // the same Lazy. Each injectMembers call builds a new Lazy.
    injectHttpClientFactory(instance, DoubleCheck.lazy(httpClientFactoryProvider));
    injectAppId(instance, appIdProvider.get());
    injectSmkonSettings(instance, smkonSettingsProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectContextDep(UltralightStates.UltralightGetPassAndReadTag instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(UltralightStates.UltralightGetPassAndReadTag instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(UltralightStates.UltralightGetPassAndReadTag instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * The field keeps the Lazy itself, so code in the instance reaches the factory through get() and
   * not directly.
   */
  public static void injectHttpClientFactory(UltralightStates.UltralightGetPassAndReadTag instance,
      Lazy<IkeyOKHttpClientFactory> httpClientFactory) {
    instance.httpClientFactory = httpClientFactory;
  }

  public static void injectAppId(UltralightStates.UltralightGetPassAndReadTag instance,
      String appId) {
    instance.appId = appId;
  }

  public static void injectSmkonSettings(UltralightStates.UltralightGetPassAndReadTag instance,
      SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }

  public static void injectDatabase(UltralightStates.UltralightGetPassAndReadTag instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }
}
