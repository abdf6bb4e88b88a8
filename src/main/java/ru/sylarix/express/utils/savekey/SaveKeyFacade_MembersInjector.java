/*
 * Puts thirteen collaborators into an already constructed SaveKeyFacade. create stores one Dagger
 * provider per dependency. injectMembers then calls get() on each provider in turn and hands the
 * result to a matching static setter, which assigns the field directly on the instance. Anything
 * the facade does before injectMembers runs sees whatever those fields held at construction. The
 * setters are public and static, so a caller can also set a single field with its own value
 * without going through the providers.
 */
package ru.sylarix.express.utils.savekey;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.database.ExternalDatabaseUI;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksDuplicateKeysRepository;
import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.PendingOnlineCreateAddressStore;
import ru.sylarix.express.navigation.util.IKeyTransformer;
import ru.sylarix.express.preferences.DatabaseSearchSetting;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData;
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData;

public final class SaveKeyFacade_MembersInjector implements MembersInjector<SaveKeyFacade> {
  /**
   * Each provider field is final and set once in the constructor. Providers are consulted only
   * when injectMembers runs, not when the injector is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  /**
   * Supplies an IB2LocalDatabaseManager, which injectExternalDatabase stores in the facade's
   * externalDatabase field.
   */
  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private final Provider<DatabaseDuplicateKeysRepository> databaseDuplicatesProvider;

  private final Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicatesProvider;

  private final Provider<IkeyExpressDatabase> expressDatabaseProvider;

  private final Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider;

  private final Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider;

  private final Provider<ExternalDatabaseUI> databaseUIProvider;

  /**
   * Supplies a DatabaseSearchSetting, which ends up in the facade's searchQuerySetting field.
   */
  private final Provider<DatabaseSearchSetting> searchQuerySettingProvider;

  private final Provider<FilterSettings> filterSettingProvider;

  private final Provider<IKeyTransformer> keyTransformerProvider;

  private final Provider<PendingOnlineCreateAddressStore> pendingOnlineCreateProvider;

  /**
   * The constructor is private, so instances come only from create. The thirteen arguments are
   * stored as given with no null checks, so a null provider fails only later, with a
   * NullPointerException when injectMembers calls get() on it.
   */
  private SaveKeyFacade_MembersInjector(
      Provider<Context> contextProvider,
      Provider<ILogger> lProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<DatabaseDuplicateKeysRepository> databaseDuplicatesProvider,
      Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicatesProvider,
      Provider<IkeyExpressDatabase> expressDatabaseProvider,
      Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider,
      Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider,
      Provider<ExternalDatabaseUI> databaseUIProvider,
      Provider<DatabaseSearchSetting> searchQuerySettingProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<IKeyTransformer> keyTransformerProvider,
      Provider<PendingOnlineCreateAddressStore> pendingOnlineCreateProvider) {
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
    this.databaseDuplicatesProvider = databaseDuplicatesProvider;
    this.bookmarksDuplicatesProvider = bookmarksDuplicatesProvider;
    this.expressDatabaseProvider = expressDatabaseProvider;
    this.databaseFilterLiveDataProvider = databaseFilterLiveDataProvider;
    this.bookmarksFilterLiveDataProvider = bookmarksFilterLiveDataProvider;
    this.databaseUIProvider = databaseUIProvider;
    this.searchQuerySettingProvider = searchQuerySettingProvider;
    this.filterSettingProvider = filterSettingProvider;
    this.keyTransformerProvider = keyTransformerProvider;
    this.pendingOnlineCreateProvider = pendingOnlineCreateProvider;
  }

  /**
   * Static factory taking one provider per field, in the same order as the constructor. Each
   * parameter has a distinct parameterized Provider type, so swapping two arguments would not
   * compile.
   */
  public static MembersInjector<SaveKeyFacade> create(
      Provider<Context> contextProvider,
      Provider<ILogger> lProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<DatabaseDuplicateKeysRepository> databaseDuplicatesProvider,
      Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicatesProvider,
      Provider<IkeyExpressDatabase> expressDatabaseProvider,
      Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider,
      Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider,
      Provider<ExternalDatabaseUI> databaseUIProvider,
      Provider<DatabaseSearchSetting> searchQuerySettingProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<IKeyTransformer> keyTransformerProvider,
      Provider<PendingOnlineCreateAddressStore> pendingOnlineCreateProvider) {
    return new SaveKeyFacade_MembersInjector(
        contextProvider,
        lProvider,
        externalDatabaseProvider,
        databaseDuplicatesProvider,
        bookmarksDuplicatesProvider,
        expressDatabaseProvider,
        databaseFilterLiveDataProvider,
        bookmarksFilterLiveDataProvider,
        databaseUIProvider,
        searchQuerySettingProvider,
        filterSettingProvider,
        keyTransformerProvider,
        pendingOnlineCreateProvider);
  }

  /**
   * Calls get() on every provider each time it runs, so every injection pulls values anew. Whether
   * get() returns a shared object or a new one depends on how that binding is scoped.
   */
  @Override
  public void injectMembers(SaveKeyFacade instance) {
    // The order follows the provider fields. No setter reads another field, so this order matters
    // only if some provider's get() has side effects.
    injectContext(instance, contextProvider.get());
    injectL(instance, lProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
    injectDatabaseDuplicates(instance, databaseDuplicatesProvider.get());
    injectBookmarksDuplicates(instance, bookmarksDuplicatesProvider.get());
    injectExpressDatabase(instance, expressDatabaseProvider.get());
    injectDatabaseFilterLiveData(instance, databaseFilterLiveDataProvider.get());
    injectBookmarksFilterLiveData(instance, bookmarksFilterLiveDataProvider.get());
    injectDatabaseUI(instance, databaseUIProvider.get());
    injectSearchQuerySetting(instance, searchQuerySettingProvider.get());
    injectFilterSetting(instance, filterSettingProvider.get());
    injectKeyTransformer(instance, keyTransformerProvider.get());
    injectPendingOnlineCreate(instance, pendingOnlineCreateProvider.get());
  }

  /**
   * Each static setter writes straight to the target field. SaveKeyFacade must therefore declare
   * these fields non-private and visible from this package, or this class stops compiling.
   */
  public static void injectContext(SaveKeyFacade instance, Context context) {
    instance.context = context;
  }

  /**
   * Assigns the l field with no null check, so passing null leaves the field null.
   */
  public static void injectL(SaveKeyFacade instance, ILogger l) {
    instance.l = l;
  }

  public static void injectExternalDatabase(SaveKeyFacade instance,
      IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }

  public static void injectDatabaseDuplicates(SaveKeyFacade instance,
      DatabaseDuplicateKeysRepository databaseDuplicates) {
    instance.databaseDuplicates = databaseDuplicates;
  }

  public static void injectBookmarksDuplicates(SaveKeyFacade instance,
      BookmarksDuplicateKeysRepository bookmarksDuplicates) {
    instance.bookmarksDuplicates = bookmarksDuplicates;
  }

  public static void injectExpressDatabase(SaveKeyFacade instance,
      IkeyExpressDatabase expressDatabase) {
    instance.expressDatabase = expressDatabase;
  }

  public static void injectDatabaseFilterLiveData(SaveKeyFacade instance,
      DatabaseFilterLiveData databaseFilterLiveData) {
    instance.databaseFilterLiveData = databaseFilterLiveData;
  }

  public static void injectBookmarksFilterLiveData(SaveKeyFacade instance,
      BookmarksFilterLiveData bookmarksFilterLiveData) {
    instance.bookmarksFilterLiveData = bookmarksFilterLiveData;
  }

  /**
   * Like the other setters, this overwrites whatever the field already held, so a second
   * injectMembers call replaces every dependency.
   */
  public static void injectDatabaseUI(SaveKeyFacade instance, ExternalDatabaseUI databaseUI) {
    instance.databaseUI = databaseUI;
  }

  public static void injectSearchQuerySetting(SaveKeyFacade instance,
      DatabaseSearchSetting searchQuerySetting) {
    instance.searchQuerySetting = searchQuerySetting;
  }

  public static void injectFilterSetting(SaveKeyFacade instance, FilterSettings filterSetting) {
    instance.filterSetting = filterSetting;
  }

  public static void injectKeyTransformer(SaveKeyFacade instance, IKeyTransformer keyTransformer) {
    instance.keyTransformer = keyTransformer;
  }

  /**
   * The last setter: the PendingOnlineCreateAddressStore from pendingOnlineCreateProvider lands in
   * the facade's pendingOnlineCreate field.
   */
  public static void injectPendingOnlineCreate(SaveKeyFacade instance,
      PendingOnlineCreateAddressStore pendingOnlineCreate) {
    instance.pendingOnlineCreate = pendingOnlineCreate;
  }
}
