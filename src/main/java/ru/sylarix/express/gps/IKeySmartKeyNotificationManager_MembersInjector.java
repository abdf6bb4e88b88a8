/*
 * Fills thirteen fields of an IKeySmartKeyNotificationManager from thirteen providers held by this
 * injector. create only stores the providers, so nothing is fetched until injectMembers runs. That
 * method calls get once on each provider and passes each result to its matching static setter in a
 * fixed sequence. Several inputs share a type, so the three String channel values and the
 * SharedPreferences are told apart by @Named qualifiers that need distinct bindings. The setters
 * assign fields directly and can be called one at a time by code that already holds a value.
 */
package ru.sylarix.express.gps;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel;
import ru.sylarix.express.mvp.states.LastSentKeyLiveData;
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.UIKeyUtils;
import ru.sylarix.express.view.model.NearestAddress;

public final class IKeySmartKeyNotificationManager_MembersInjector implements MembersInjector<IKeySmartKeyNotificationManager> {
  private final Provider<SmartKeyLiveDataPreference> smartKeyLiveDataPreferenceProvider;

  private final Provider<SharedPreferences> notificationManagerPreferencesProvider;

  private final Provider<IKeySmartKeyNotificationUI> notificationUIProvider;

  /**
   * The three Provider<String> fields differ only by position, so swapping two of them in create
   * or the constructor would still compile and route one channel string into another field.
   */
  private final Provider<String> channelSmartInfoProvider;

  private final Provider<String> channelSmartInfoPauseProvider;

  private final Provider<String> channelSmartInfoErrorProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<UIKeyUtils> uIKeyUtilsProvider;

  private final Provider<LocalizedAddressUtil> addressUtilProvider;

  private final Provider<Context> contextProvider;

  private final Provider<LastSentKeyLiveData> lastSentKeyLiveDataProvider;

  private final Provider<NearestAddress> nearestAddressProvider;

  private final Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider;

  /**
   * Private so instances come only from create; the parameter order must match the order create
   * passes them in.
   */
  private IKeySmartKeyNotificationManager_MembersInjector(
      Provider<SmartKeyLiveDataPreference> smartKeyLiveDataPreferenceProvider,
      Provider<SharedPreferences> notificationManagerPreferencesProvider,
      Provider<IKeySmartKeyNotificationUI> notificationUIProvider,
      Provider<String> channelSmartInfoProvider,
      Provider<String> channelSmartInfoPauseProvider,
      Provider<String> channelSmartInfoErrorProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UIKeyUtils> uIKeyUtilsProvider, Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<Context> contextProvider,
      Provider<LastSentKeyLiveData> lastSentKeyLiveDataProvider,
      Provider<NearestAddress> nearestAddressProvider,
      Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider) {
    this.smartKeyLiveDataPreferenceProvider = smartKeyLiveDataPreferenceProvider;
    this.notificationManagerPreferencesProvider = notificationManagerPreferencesProvider;
    this.notificationUIProvider = notificationUIProvider;
    this.channelSmartInfoProvider = channelSmartInfoProvider;
    this.channelSmartInfoPauseProvider = channelSmartInfoPauseProvider;
    this.channelSmartInfoErrorProvider = channelSmartInfoErrorProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.uIKeyUtilsProvider = uIKeyUtilsProvider;
    this.addressUtilProvider = addressUtilProvider;
    this.contextProvider = contextProvider;
    this.lastSentKeyLiveDataProvider = lastSentKeyLiveDataProvider;
    this.nearestAddressProvider = nearestAddressProvider;
    this.smartKeyLiveDataModelProvider = smartKeyLiveDataModelProvider;
  }

  public static MembersInjector<IKeySmartKeyNotificationManager> create(
      Provider<SmartKeyLiveDataPreference> smartKeyLiveDataPreferenceProvider,
      Provider<SharedPreferences> notificationManagerPreferencesProvider,
      Provider<IKeySmartKeyNotificationUI> notificationUIProvider,
      Provider<String> channelSmartInfoProvider,
      Provider<String> channelSmartInfoPauseProvider,
      Provider<String> channelSmartInfoErrorProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UIKeyUtils> uIKeyUtilsProvider, Provider<LocalizedAddressUtil> addressUtilProvider,
      Provider<Context> contextProvider,
      Provider<LastSentKeyLiveData> lastSentKeyLiveDataProvider,
      Provider<NearestAddress> nearestAddressProvider,
      Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider) {
    // Forwards the providers in declaration order without calling get, so no dependency is
    // resolved until injection.
    return new IKeySmartKeyNotificationManager_MembersInjector(smartKeyLiveDataPreferenceProvider, notificationManagerPreferencesProvider, notificationUIProvider, channelSmartInfoProvider, channelSmartInfoPauseProvider, channelSmartInfoErrorProvider, notificationManagerProvider, uIKeyUtilsProvider, addressUtilProvider, contextProvider, lastSentKeyLiveDataProvider, nearestAddressProvider, smartKeyLiveDataModelProvider);}

  /**
   * Each call asks every provider again and overwrites the fields. Repeated injection may install
   * new instances or the same ones, depending on how each binding is scoped.
   */
  @Override
  public void injectMembers(IKeySmartKeyNotificationManager instance) {
    // Setters run in field declaration order. If a provider throws, the sequence stops, leaving
    // earlier fields set and later ones untouched.
    injectSmartKeyLiveDataPreference(instance, smartKeyLiveDataPreferenceProvider.get());
    injectNotificationManagerPreferences(instance, notificationManagerPreferencesProvider.get());
    injectNotificationUI(instance, notificationUIProvider.get());
    injectChannelSmartInfo(instance, channelSmartInfoProvider.get());
    injectChannelSmartInfoPause(instance, channelSmartInfoPauseProvider.get());
    injectChannelSmartInfoError(instance, channelSmartInfoErrorProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectUIKeyUtils(instance, uIKeyUtilsProvider.get());
    injectAddressUtil(instance, addressUtilProvider.get());
    injectContext(instance, contextProvider.get());
    injectLastSentKeyLiveData(instance, lastSentKeyLiveDataProvider.get());
    injectNearestAddress(instance, nearestAddressProvider.get());
    injectSmartKeyLiveDataModel(instance, smartKeyLiveDataModelProvider.get());
  }

  public static void injectSmartKeyLiveDataPreference(
      IKeySmartKeyNotificationManager instance,
      SmartKeyLiveDataPreference smartKeyLiveDataPreference) {
    instance.smartKeyLiveDataPreference = smartKeyLiveDataPreference;
  }

  /**
   * The qualifier picks the SharedPreferences binding meant for this manager, separating it from
   * any other SharedPreferences in the graph.
   */
  @Named("IKeySmartKeyNotificationManagerPrefs")
  public static void injectNotificationManagerPreferences(IKeySmartKeyNotificationManager instance,
      SharedPreferences notificationManagerPreferences) {
    instance.notificationManagerPreferences = notificationManagerPreferences;
  }

  public static void injectNotificationUI(IKeySmartKeyNotificationManager instance,
      IKeySmartKeyNotificationUI notificationUI) {
    instance.notificationUI = notificationUI;
  }

  /**
   * The three channel setters take plain Strings, so only these qualifiers decide where each
   * provided value lands: the Info binding goes to channelSmartInfo, Warn to channelSmartInfoPause
   * and Error to channelSmartInfoError.
   */
  @Named("NFNiKeySmartKeyInfo")
  public static void injectChannelSmartInfo(IKeySmartKeyNotificationManager instance,
      String channelSmartInfo) {
    instance.channelSmartInfo = channelSmartInfo;
  }

  @Named("NFNiKeySmartKeyWarn")
  public static void injectChannelSmartInfoPause(IKeySmartKeyNotificationManager instance,
      String channelSmartInfoPause) {
    instance.channelSmartInfoPause = channelSmartInfoPause;
  }

  @Named("NFNiKeySmartKeyError")
  public static void injectChannelSmartInfoError(IKeySmartKeyNotificationManager instance,
      String channelSmartInfoError) {
    instance.channelSmartInfoError = channelSmartInfoError;
  }

  public static void injectNotificationManager(IKeySmartKeyNotificationManager instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  /**
   * The parameter and the field both share the name of their type, UIKeyUtils. As a simple
   * expression name, the variable takes precedence, so this line assigns the parameter to the
   * field rather than referring to the class.
   */
  public static void injectUIKeyUtils(IKeySmartKeyNotificationManager instance,
      UIKeyUtils UIKeyUtils) {
    instance.UIKeyUtils = UIKeyUtils;
  }

  public static void injectAddressUtil(IKeySmartKeyNotificationManager instance,
      LocalizedAddressUtil addressUtil) {
    instance.addressUtil = addressUtil;
  }

  /**
   * No qualifier narrows this parameter, so it receives whatever the graph binds for an
   * unqualified Context.
   */
  public static void injectContext(IKeySmartKeyNotificationManager instance, Context context) {
    instance.context = context;
  }

  public static void injectLastSentKeyLiveData(IKeySmartKeyNotificationManager instance,
      LastSentKeyLiveData lastSentKeyLiveData) {
    instance.lastSentKeyLiveData = lastSentKeyLiveData;
  }

  public static void injectNearestAddress(IKeySmartKeyNotificationManager instance,
      NearestAddress nearestAddress) {
    instance.nearestAddress = nearestAddress;
  }

  public static void injectSmartKeyLiveDataModel(IKeySmartKeyNotificationManager instance,
      SmartKeyLiveDataModel smartKeyLiveDataModel) {
    instance.smartKeyLiveDataModel = smartKeyLiveDataModel;
  }
}
