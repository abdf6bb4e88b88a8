/*
 * Fills thirteen fields of a BookmarksListFragment that already exists, from icons through
 * saveKeyFacade, including two live-data objects, a CompatibleDeviceViewModel and separate facades
 * for sending and saving keys. create captures one provider per field, and injectMembers resolves
 * them all in a fixed order each time it is invoked. Each static injectX setter writes one
 * non-private field directly and can be called on its own. Every provider type differs from the
 * others, so an argument swapped in create or in the constructor fails to compile instead of
 * landing in the wrong field.
 */
package ru.sylarix.express.mvp.database.bookmarks.list;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.ExpressVibrator;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.utils.UIKeyUtils;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.utils.share.IKeyShareFacade;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.BookmarksUI;
import ru.sylarix.express.view.model.ImportedBookmarkLiveData;
import ru.sylarix.express.view.model.RequestedFileLiveData;

public final class BookmarksListFragment_MembersInjector implements MembersInjector<BookmarksListFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<BookmarksUI> uiStateProvider;

  private final Provider<UIKeyUtils> uiKeyUtilsProvider;

  private final Provider<ExpressVibrator> vibratorProvider;

  private final Provider<IKeyShareFacade> iKeyShareProvider;

  private final Provider<ImportedBookmarkLiveData> importedBookmarkLiveDataProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<TextSpanner> spannerProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<SendKeyFacade> keysSendKeyFacadeProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  /**
   * Private and reached only through create. Arguments are passed by position, so create's
   * argument list must keep this same order for each provider to reach its field.
   */
  private BookmarksListFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<BookmarksUI> uiStateProvider, Provider<UIKeyUtils> uiKeyUtilsProvider,
      Provider<ExpressVibrator> vibratorProvider, Provider<IKeyShareFacade> iKeyShareProvider,
      Provider<ImportedBookmarkLiveData> importedBookmarkLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider, Provider<TextSpanner> spannerProvider,
      Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<SendKeyFacade> keysSendKeyFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    this.iconsProvider = iconsProvider;
    this.uiStateProvider = uiStateProvider;
    this.uiKeyUtilsProvider = uiKeyUtilsProvider;
    this.vibratorProvider = vibratorProvider;
    this.iKeyShareProvider = iKeyShareProvider;
    this.importedBookmarkLiveDataProvider = importedBookmarkLiveDataProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.spannerProvider = spannerProvider;
    this.lProvider = lProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.keysSendKeyFacadeProvider = keysSendKeyFacadeProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
  }

  public static MembersInjector<BookmarksListFragment> create(Provider<UIIcons> iconsProvider,
      Provider<BookmarksUI> uiStateProvider, Provider<UIKeyUtils> uiKeyUtilsProvider,
      Provider<ExpressVibrator> vibratorProvider, Provider<IKeyShareFacade> iKeyShareProvider,
      Provider<ImportedBookmarkLiveData> importedBookmarkLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider, Provider<TextSpanner> spannerProvider,
      Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<SendKeyFacade> keysSendKeyFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    // Arguments pass straight through in declaration order. Adding a dependency means extending
    // the parameter lists of both this method and the constructor, and adding a field and a
    // setter.
    return new BookmarksListFragment_MembersInjector(iconsProvider, uiStateProvider, uiKeyUtilsProvider, vibratorProvider, iKeyShareProvider, importedBookmarkLiveDataProvider, requestedFileLiveDataProvider, keyDiffFacadeProvider, spannerProvider, lProvider, deviceViewModelProvider, keysSendKeyFacadeProvider, saveKeyFacadeProvider);
  }

  @Override
  public void injectMembers(BookmarksListFragment instance) {
    // Each of the thirteen providers is asked once per call, top to bottom, and each value is
    // assigned right after its get. If a later provider such as keyDiffFacadeProvider throws,
    // icons through requestedFileLiveData are already set, while keyDiffFacade and everything
    // after it stay unchanged.
    injectIcons(instance, iconsProvider.get());
    // BookmarksListPresenter also receives a BookmarksUI; whether the two get the same object
    // depends entirely on what the providers return.
    injectUiState(instance, uiStateProvider.get());
    injectUiKeyUtils(instance, uiKeyUtilsProvider.get());
    injectVibrator(instance, vibratorProvider.get());
    injectIKeyShare(instance, iKeyShareProvider.get());
    injectImportedBookmarkLiveData(instance, importedBookmarkLiveDataProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectSpanner(instance, spannerProvider.get());
    injectL(instance, lProvider.get());
    // CompatibleDeviceViewModel is also injected into BookmarksListPresenter, under the same field
    // name, deviceViewModel.
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    // Here the SendKeyFacade goes into keysSendKeyFacade, while BookmarksListPresenter stores the
    // same type in sendKeyFacade, so the field names differ between the two classes.
    injectKeysSendKeyFacade(instance, keysSendKeyFacadeProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
  }

  /**
   * Each setter below is a plain assignment with no null check: a null instance throws
   * NullPointerException, and a null value is stored as is.
   */
  public static void injectIcons(BookmarksListFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectUiState(BookmarksListFragment instance, BookmarksUI uiState) {
    instance.uiState = uiState;
  }

  public static void injectUiKeyUtils(BookmarksListFragment instance, UIKeyUtils uiKeyUtils) {
    instance.uiKeyUtils = uiKeyUtils;
  }

  public static void injectVibrator(BookmarksListFragment instance, ExpressVibrator vibrator) {
    instance.vibrator = vibrator;
  }

  public static void injectIKeyShare(BookmarksListFragment instance, IKeyShareFacade iKeyShare) {
    instance.iKeyShare = iKeyShare;
  }

  /**
   * Replaces the reference only; this method does nothing to any ImportedBookmarkLiveData object
   * the field held before.
   */
  public static void injectImportedBookmarkLiveData(BookmarksListFragment instance,
      ImportedBookmarkLiveData importedBookmarkLiveData) {
    instance.importedBookmarkLiveData = importedBookmarkLiveData;
  }

  public static void injectRequestedFileLiveData(BookmarksListFragment instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  public static void injectKeyDiffFacade(BookmarksListFragment instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  public static void injectSpanner(BookmarksListFragment instance, TextSpanner spanner) {
    instance.spanner = spanner;
  }

  public static void injectL(BookmarksListFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(BookmarksListFragment instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * The method is named after the field keysSendKeyFacade, not the type, so this class has no
   * injectSendKeyFacade.
   */
  public static void injectKeysSendKeyFacade(BookmarksListFragment instance,
      SendKeyFacade keysSendKeyFacade) {
    instance.keysSendKeyFacade = keysSendKeyFacade;
  }

  public static void injectSaveKeyFacade(BookmarksListFragment instance,
      SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }
}
