/*
 * Fills the injectable fields of an already constructed SMKOnlineState from eight Dagger
 * providers. The constructor or create only stores the providers, and each injectMembers call then
 * pulls one value per provider and writes it through a static setter for that field. The HTTP
 * client factory is the one field handed over as a Lazy wrapper rather than a resolved value, so
 * the factory is not obtained until the state first calls get on it. The static setters also let a
 * caller assign a single field without going through the providers.
 */
package ru.sylarix.express.mvp.device.online.calculation;

import android.content.Context;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.state.DeviceStateLiveData;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.services.http.core.client.IkeyOKHttpClientFactory;
import ru.sylarix.express.view.model.BookmarksUI;

public final class SMKOnlineState_MembersInjector implements MembersInjector<SMKOnlineState> {
  /**
   * Providers are kept instead of values, so every injectMembers call asks them again; whether
   * that yields a fresh or a shared object depends on how each binding is scoped.
   */
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<String> appIdProvider;

  private final Provider<BookmarksUI> bookmarksUIProvider;

  private final Provider<DeviceStateLiveData> deviceStateProvider;

  private final Provider<SMKeyOnlineSettings> smkonSettingsProvider;

  public SMKOnlineState_MembersInjector(
      Provider<JobManager> jobManagerProvider, Provider<Context> contextProvider,
      Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<String> appIdProvider,
      Provider<BookmarksUI> bookmarksUIProvider, Provider<DeviceStateLiveData> deviceStateProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.databaseProvider = databaseProvider;
    this.appIdProvider = appIdProvider;
    this.bookmarksUIProvider = bookmarksUIProvider;
    this.deviceStateProvider = deviceStateProvider;
    this.smkonSettingsProvider = smkonSettingsProvider;
  }

  /**
   * Only forwards the eight providers to the constructor; every parameter has a distinct type, so
   * a mix-up in order fails to compile rather than mis-wiring a field.
   */
  public static MembersInjector<SMKOnlineState> create(
      Provider<JobManager> jobManagerProvider, Provider<Context> contextProvider,
      Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<String> appIdProvider,
      Provider<BookmarksUI> bookmarksUIProvider, Provider<DeviceStateLiveData> deviceStateProvider,
      Provider<SMKeyOnlineSettings> smkonSettingsProvider) {
    return new SMKOnlineState_MembersInjector(
        jobManagerProvider,
        contextProvider,
        httpClientFactoryProvider,
        databaseProvider,
        appIdProvider,
        bookmarksUIProvider,
        deviceStateProvider,
        smkonSettingsProvider);
  }

  /**
   * Each provider's get runs once per call, in field order; if one throws, the fields after it
   * stay unassigned on the instance.
   */
  @Override
  public void injectMembers(SMKOnlineState instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectContext(instance, contextProvider.get());
    // DoubleCheck.lazy resolves nothing here: the first get on the wrapper fetches the factory
    // from the provider, and later gets on that same wrapper return the cached instance.
    injectHttpClientFactory(instance, DoubleCheck.lazy(httpClientFactoryProvider));
    injectDatabase(instance, databaseProvider.get());
    injectAppId(instance, appIdProvider.get());
    injectBookmarksUI(instance, bookmarksUIProvider.get());
    injectDeviceState(instance, deviceStateProvider.get());
    injectSmkonSettings(instance, smkonSettingsProvider.get());
  }

  /**
   * The setters write the fields directly, so those fields must be reachable from this package; no
   * null check is made, so a null value is stored as given.
   */
  public static void injectJobManager(SMKOnlineState instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectContext(SMKOnlineState instance, Context context) {
    instance.context = context;
  }

  public static void injectHttpClientFactory(
      SMKOnlineState instance, Lazy<IkeyOKHttpClientFactory> httpClientFactory) {
    instance.httpClientFactory = httpClientFactory;
  }

  public static void injectDatabase(SMKOnlineState instance, IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectAppId(SMKOnlineState instance, String appId) {
    instance.appId = appId;
  }

  public static void injectBookmarksUI(SMKOnlineState instance, BookmarksUI bookmarksUI) {
    instance.bookmarksUI = bookmarksUI;
  }

  public static void injectDeviceState(
      SMKOnlineState instance, DeviceStateLiveData deviceState) {
    instance.deviceState = deviceState;
  }

  public static void injectSmkonSettings(
      SMKOnlineState instance, SMKeyOnlineSettings smkonSettings) {
    instance.smkonSettings = smkonSettings;
  }
}
