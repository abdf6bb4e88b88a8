/*
 * Fills eleven dependency fields of SmartKeyPresenter, among them two databases, several live data
 * objects, a Context and a logger. create stores one Provider per dependency and builds the
 * injector through a private constructor, so nothing is fetched until injectMembers runs. That
 * method calls get() on each Provider once, in declaration order, and passes the result to a
 * static setter that assigns the presenter's field directly. Because of those direct assignments,
 * every target field must be reachable from this package. The static setters also let other code
 * set one field at a time without an injector.
 */
package ru.sylarix.express.mvp.smart;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel;
import ru.sylarix.express.gps.livedata.SmartKeyRequirementsViewModel;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.mvp.states.LastSentKeyLiveData;
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry;
import ru.sylarix.express.view.model.BookmarksUI;

public final class SmartKeyPresenter_MembersInjector implements MembersInjector<SmartKeyPresenter> {
  /**
   * The external and internal databases have separate Providers, so each binding is resolved on
   * its own.
   */
  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private final Provider<SmartKeyLiveDataPreference> smartLiveDataPreferenceProvider;

  private final Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider;

  private final Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider;

  private final Provider<IkeyExpressDatabase> internalDatabaseProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<SendKeyFacade> sendKeyFacadeProvider;

  private final Provider<SmartKeyRequirementsViewModel> smartReqProvider;

  private final Provider<LastSentKeyLiveData> lastSentKeyLiveDataProvider;

  private final Provider<BookmarksUI> bookmarksUiStateProvider;

  /**
   * Parameter order must match the call in create, which forwards all eleven Providers by
   * position; all eleven types differ, so a mismatch fails to compile.
   */
  private SmartKeyPresenter_MembersInjector(
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<SmartKeyLiveDataPreference> smartLiveDataPreferenceProvider,
      Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider,
      Provider<IkeyExpressDatabase> internalDatabaseProvider,
      Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<SmartKeyRequirementsViewModel> smartReqProvider,
      Provider<LastSentKeyLiveData> lastSentKeyLiveDataProvider,
      Provider<BookmarksUI> bookmarksUiStateProvider) {
    // Providers are kept as given, with no null check; a null Provider fails only later, when
    // injectMembers calls get() on it.
    this.externalDatabaseProvider = externalDatabaseProvider;
    this.smartLiveDataPreferenceProvider = smartLiveDataPreferenceProvider;
    this.smartKeyLiveDataModelProvider = smartKeyLiveDataModelProvider;
    this.featurePermissionControllerRegistryProvider = featurePermissionControllerRegistryProvider;
    this.internalDatabaseProvider = internalDatabaseProvider;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.sendKeyFacadeProvider = sendKeyFacadeProvider;
    this.smartReqProvider = smartReqProvider;
    this.lastSentKeyLiveDataProvider = lastSentKeyLiveDataProvider;
    this.bookmarksUiStateProvider = bookmarksUiStateProvider;
  }

  @Override
  public void injectMembers(SmartKeyPresenter instance) {
    // Eleven get() calls run in this order, one per field; a throw from any provider stops
    // injection there, leaving earlier fields set and later ones unchanged.
    injectExternalDatabase(instance, externalDatabaseProvider.get());
    injectSmartLiveDataPreference(instance, smartLiveDataPreferenceProvider.get());
    injectSmartKeyLiveDataModel(instance, smartKeyLiveDataModelProvider.get());
    injectFeaturePermissionControllerRegistry(instance, featurePermissionControllerRegistryProvider.get());
    injectInternalDatabase(instance, internalDatabaseProvider.get());
    injectContext(instance, contextProvider.get());
    // The logger is stored in field l through injectL.
    injectL(instance, loggerProvider.get());
    injectSendKeyFacade(instance, sendKeyFacadeProvider.get());
    injectSmartReq(instance, smartReqProvider.get());
    injectLastSentKeyLiveData(instance, lastSentKeyLiveDataProvider.get());
    // BookmarksUI is written last, so it is set only if all ten earlier get() calls return
    // normally.
    injectBookmarksUiState(instance, bookmarksUiStateProvider.get());
  }

  /**
   * Static factory that only stores the Providers; it never calls get(), so no dependency is
   * fetched here.
   */
  public static MembersInjector<SmartKeyPresenter> create(
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<SmartKeyLiveDataPreference> smartLiveDataPreferenceProvider,
      Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider,
      Provider<IkeyExpressDatabase> internalDatabaseProvider,
      Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<SmartKeyRequirementsViewModel> smartReqProvider,
      Provider<LastSentKeyLiveData> lastSentKeyLiveDataProvider,
      Provider<BookmarksUI> bookmarksUiStateProvider) {
    return new SmartKeyPresenter_MembersInjector(
        externalDatabaseProvider,
        smartLiveDataPreferenceProvider,
        smartKeyLiveDataModelProvider,
        featurePermissionControllerRegistryProvider,
        internalDatabaseProvider,
        contextProvider,
        loggerProvider,
        sendKeyFacadeProvider,
        smartReqProvider,
        lastSentKeyLiveDataProvider,
        bookmarksUiStateProvider);
  }

  /**
   * Setters like this one let a caller set one field without an injector; each overwrites the
   * field and stores null as is.
   */
  public static void injectExternalDatabase(SmartKeyPresenter instance,
      IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }

  public static void injectSmartLiveDataPreference(SmartKeyPresenter instance,
      SmartKeyLiveDataPreference smartLiveDataPreference) {
    instance.smartLiveDataPreference = smartLiveDataPreference;
  }

  public static void injectSmartKeyLiveDataModel(SmartKeyPresenter instance,
      SmartKeyLiveDataModel smartKeyLiveDataModel) {
    instance.smartKeyLiveDataModel = smartKeyLiveDataModel;
  }

  public static void injectFeaturePermissionControllerRegistry(SmartKeyPresenter instance,
      FeaturePermissionControllerRegistry featurePermissionControllerRegistry) {
    instance.featurePermissionControllerRegistry = featurePermissionControllerRegistry;
  }

  /**
   * The internal database has a different type from the external one, so passing one to the
   * other's setter fails to compile.
   */
  public static void injectInternalDatabase(SmartKeyPresenter instance,
      IkeyExpressDatabase internalDatabase) {
    instance.internalDatabase = internalDatabase;
  }

  public static void injectContext(SmartKeyPresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * Writes the ILogger to field l; the setter name follows the field name.
   */
  public static void injectL(SmartKeyPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectSendKeyFacade(SmartKeyPresenter instance,
      SendKeyFacade sendKeyFacade) {
    instance.sendKeyFacade = sendKeyFacade;
  }

  public static void injectSmartReq(SmartKeyPresenter instance,
      SmartKeyRequirementsViewModel smartReq) {
    instance.smartReq = smartReq;
  }

  /**
   * A null instance throws NullPointerException here, as in every setter in this class.
   */
  public static void injectLastSentKeyLiveData(SmartKeyPresenter instance,
      LastSentKeyLiveData lastSentKeyLiveData) {
    instance.lastSentKeyLiveData = lastSentKeyLiveData;
  }

  public static void injectBookmarksUiState(SmartKeyPresenter instance,
      BookmarksUI bookmarksUiState) {
    instance.bookmarksUiState = bookmarksUiState;
  }
}
