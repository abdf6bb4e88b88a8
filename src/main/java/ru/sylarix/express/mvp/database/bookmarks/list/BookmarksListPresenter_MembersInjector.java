/*
 * Populates ten fields of a BookmarksListPresenter that already exists from providers captured by
 * create. Among them are the database, a SendKeyFacade, the device view model, a login preference,
 * live data for the last sent key and the bookmark filter, and a server client. injectMembers
 * resolves every provider once per call, in the class's field order, and assigns each result
 * straight away. The static setters can also be used one at a time, for example to give a
 * presenter another IKeyServerClient without building this injector. All ten provider types are
 * distinct, so the compiler rejects an argument passed in the wrong position.
 */
package ru.sylarix.express.mvp.database.bookmarks.list;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.mvp.states.LastSentKeyLiveData;
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.model.BookmarksUI;
import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData;

public final class BookmarksListPresenter_MembersInjector implements MembersInjector<BookmarksListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<BookmarksUI> uiStateProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<SendKeyFacade> sendKeyFacadeProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<SMKLoginPreference> loginPreferenceProvider;

  private final Provider<LastSentKeyLiveData> lastSentKeyProvider;

  private final Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider;

  private final Provider<IKeyServerClient> serverClientProvider;

  /**
   * Private, so instances come only from create; storing providers puts off every lookup until
   * injectMembers.
   */
  private BookmarksListPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<BookmarksUI> uiStateProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<SMKLoginPreference> loginPreferenceProvider,
      Provider<LastSentKeyLiveData> lastSentKeyProvider,
      Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider,
      Provider<IKeyServerClient> serverClientProvider) {
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.uiStateProvider = uiStateProvider;
    this.databaseProvider = databaseProvider;
    this.sendKeyFacadeProvider = sendKeyFacadeProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.loginPreferenceProvider = loginPreferenceProvider;
    this.lastSentKeyProvider = lastSentKeyProvider;
    this.bookmarksFilterLiveDataProvider = bookmarksFilterLiveDataProvider;
    this.serverClientProvider = serverClientProvider;
  }

  public static MembersInjector<BookmarksListPresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<BookmarksUI> uiStateProvider,
      Provider<IkeyExpressDatabase> databaseProvider, Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<SMKLoginPreference> loginPreferenceProvider,
      Provider<LastSentKeyLiveData> lastSentKeyProvider,
      Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider,
      Provider<IKeyServerClient> serverClientProvider) {
    // Passes its ten arguments in the same order the constructor declares them.
    return new BookmarksListPresenter_MembersInjector(contextProvider, lProvider, uiStateProvider, databaseProvider, sendKeyFacadeProvider, deviceViewModelProvider, loginPreferenceProvider, lastSentKeyProvider, bookmarksFilterLiveDataProvider, serverClientProvider);
  }

  @Override
  public void injectMembers(BookmarksListPresenter instance) {
    // Context is assigned first and serverClient last. If a provider such as
    // loginPreferenceProvider throws partway, context through deviceViewModel are already updated,
    // while loginPreference and the fields after it stay as they were.
    injectContext(instance, contextProvider.get());
    injectL(instance, lProvider.get());
    // BookmarksListFragment receives a BookmarksUI as well; whether they share one object depends
    // on the provider, not on this class.
    injectUiState(instance, uiStateProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectSendKeyFacade(instance, sendKeyFacadeProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectLoginPreference(instance, loginPreferenceProvider.get());
    injectLastSentKey(instance, lastSentKeyProvider.get());
    injectBookmarksFilterLiveData(instance, bookmarksFilterLiveDataProvider.get());
    injectServerClient(instance, serverClientProvider.get());
  }

  /**
   * Every setter here writes its field directly, so each field must be non-private and reachable
   * from this package; no argument is validated.
   */
  public static void injectContext(BookmarksListPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(BookmarksListPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectUiState(BookmarksListPresenter instance, BookmarksUI uiState) {
    instance.uiState = uiState;
  }

  public static void injectDatabase(BookmarksListPresenter instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectSendKeyFacade(BookmarksListPresenter instance,
      SendKeyFacade sendKeyFacade) {
    instance.sendKeyFacade = sendKeyFacade;
  }

  public static void injectDeviceViewModel(BookmarksListPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * A null loginPreference is accepted and stored as is.
   */
  public static void injectLoginPreference(BookmarksListPresenter instance,
      SMKLoginPreference loginPreference) {
    instance.loginPreference = loginPreference;
  }

  /**
   * Stores whatever LastSentKeyLiveData object is passed, replacing any earlier one without
   * touching it.
   */
  public static void injectLastSentKey(BookmarksListPresenter instance,
      LastSentKeyLiveData lastSentKey) {
    instance.lastSentKey = lastSentKey;
  }

  public static void injectBookmarksFilterLiveData(BookmarksListPresenter instance,
      BookmarksFilterLiveData bookmarksFilterLiveData) {
    instance.bookmarksFilterLiveData = bookmarksFilterLiveData;
  }

  /**
   * Calling this again after injectMembers replaces only serverClient and leaves the other nine
   * fields as they were.
   */
  public static void injectServerClient(BookmarksListPresenter instance,
      IKeyServerClient serverClient) {
    instance.serverClient = serverClient;
  }
}
