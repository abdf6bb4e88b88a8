package ru.sylarix.express.injection;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import dagger.Provides;

import java.util.ArrayList;

import javax.inject.Named;

import ru.sylarix.express.activitylayer.pgd.OperationProgressDialogLiveData;
import ru.sylarix.express.database.ExternalDatabaseUI;
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfclassiccrypto.EltisCalcUIHookLiveData;
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCTagReadLiveData;
import ru.sylarix.express.ikeysql.internal.FilterModel;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.injection.scope.ActivityScope;
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveLiveDataModel;
import ru.sylarix.express.hardware.state.ConnectionErrorLiveData;
import ru.sylarix.express.mvp.device.connect.manager.DeviceManagerErrorsLiveDataViewModel;
import ru.sylarix.express.mvp.device.ikey.v1.dtkparams.IKeyEPParametersLiveData;
import ru.sylarix.express.mvp.device.ikey.v1.keys.IKeyKeysKeyLiveData;
import ru.sylarix.express.mvp.device.ikey.v2.keys.IKeyV2KeysKeyLiveData;
import ru.sylarix.express.mvp.device.shared.calc.KeyCalcTaskLiveData;
import ru.sylarix.express.mvp.device.tmd5s.archive.TMD5SArchiveViewModel;
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerKeyLiveData;
import ru.sylarix.express.utils.IKeyWebClient;
import ru.sylarix.express.utils.ScreenUtils;
import ru.sylarix.express.utils.ble.ScannerViewModel;
import ru.sylarix.express.mvp.database.external.tools.connection_manager.DatabaseConnectionManagerTaskLiveData;
import ru.sylarix.express.mvp.database.external.tools.correction.DatabaseCorrectionRepository;
import ru.sylarix.express.mvp.database.external.tools.merge.DatabaseMergeLiveData;
import ru.sylarix.express.mvp.database.external.tools.merge.DatabaseMergeProgressLiveData;
import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksDuplicateKeysRepository;
import ru.sylarix.express.mvp.database.repository.combined.DuplicateKeysRepository;
import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository;
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository;
import ru.sylarix.express.mvp.database.repository.database.merge.DatabaseMergeFileErrorMessages;
import ru.sylarix.express.mvp.database.repository.database.merge.DatabaseMergeRepository;
import ru.sylarix.express.mvp.device.online.smk.faktorial.pin.SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData;
import ru.sylarix.express.mvp.device.online.smk.faktorial.pin.SMKOnlineFaktorialPinRestorationUiLiveData;
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMasterTagLiveData;
import ru.sylarix.express.mvp.device.online.smk.ultralight.SMKOnlineSelectedUltralight20pLiveData;
import ru.sylarix.express.mvp.device.shared.calc.KeyCalcSectorsLiveData;
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusDisclaimerLiveDataPreference;
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusStateLiveData;
import ru.sylarix.express.mvp.settings.online.payments.core.PayEventLiveData;
import ru.sylarix.express.mvp.settings.online.payments.core.PaymentsServerImpl;
import ru.sylarix.express.mvp.updates.HTMLFirmwareDescriptionUtility;
import ru.sylarix.express.mvvm.database.local.common.IB2LocalDatabaseFileUsageImpl;
import ru.sylarix.express.navigation.util.IKeyTransformer;
import ru.sylarix.express.navigation.util.KeyTransformer;
import ru.sylarix.express.navigation.util.NewAddressNavigator;
import ru.sylarix.express.navigation.util.NewBookmarkNavigator;
import ru.sylarix.express.preferences.DatabaseSearchSetting;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.preferences.ShouldSaveSectorAs1KSetting;
import ru.sylarix.express.preferences.SkipFirmwareUpdatePreference;
import ru.sylarix.express.preferences.observable.BestAutoDomainPreference;
import ru.sylarix.express.preferences.observable.mfplus.SendKeysWithDumpLiveDataPreference;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.CoroutineLauncher;
import ru.sylarix.express.utils.DocWebDialogManager;
import ru.sylarix.express.utils.DocsPathHelper;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipher;
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEngine;
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEngineImpl;
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherImpl;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseConnector;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileUsage;
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpdater;
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpdaterImpl;
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeEngine;
import ru.sylarix.express.utils.ib2.upgrade.IB2LocalDatabaseUpgradeEngineImpl;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer;
import ru.sylarix.express.view.icon.DatabaseActionBarMenuIcons;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.AppUpdateAvailableLiveData;
import ru.sylarix.express.view.model.ExternalDBSearchState;
import ru.sylarix.express.view.model.ExternalDatabaseUIHousesPositions;
import ru.sylarix.express.view.model.RequestedFileLiveData;
import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData;
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData;
import ru.sylarix.express.view.model.dfu.AvailableFirmwareLiveData;
import ru.sylarix.express.view.model.dfu.AvailableFirmwareViewModel;

/**
 * Dagger module for the screens: the state that the screens of the main activity share (filters,
 * search, merge and selection live data), the facades that send, save and share keys, the icons
 * and the UI helpers. Providers marked @ActivityScope build their object once per UIComponent, so
 * every screen that asks for it sees the same instance; unscoped providers build a new object for
 * every injection.
 */
@dagger.Module
public class UIModule {

    ////////////////////////
    // ICONS AND MEASURES
    ////////////////////////

    @Provides
    @ActivityScope
    UIIcons provideUIIcons(Context context) {
        return new UIIcons(context);
    }

    @Provides
    DatabaseActionBarMenuIcons provideDatabaseActionBarMenuIcons(Context context) {
        return new DatabaseActionBarMenuIcons(context);
    }

    @Provides
    DisplayMetrics provideDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The screen width in dp.
     */
    @Provides
    @Named("DP WIDTH")
    float provideDpWidth(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    /**
     * The screen height in dp.
     */
    @Provides
    @Named("DP HEIGHT")
    float provideDpHeight(DisplayMetrics displayMetrics) {
        return displayMetrics.heightPixels / displayMetrics.density;
    }

    /**
     * The BLE filter button's label while the filter list is closed: its "open" icon.
     */
    @Provides
    @Named("BLE FILTER OPEN")
    SpannableString provideBleFilterOpen(Context context, UIIcons icons) {
        return iconLabel(context, icons.getButtonIcons().getBleFilterOpen());
    }

    /**
     * The BLE filter button's label while the filter list is open: its "close" icon.
     */
    @Provides
    @Named("BLE FILTER CLOSE")
    SpannableString provideBleFilterClose(Context context, UIIcons icons) {
        return iconLabel(context, icons.getButtonIcons().getBleFilterClose());
    }

    /**
     * A one-character label drawn as the icon, at the icon's own size. The span draws a copy, so
     * the shared icon keeps its bounds.
     */
    private static SpannableString iconLabel(Context context, Drawable icon) {
        final Drawable.ConstantState state = icon.getConstantState();
        final Drawable drawable = state != null ? state.newDrawable(context.getResources()).mutate() : icon;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        final SpannableString label = new SpannableString(" ");
        label.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return label;
    }

    ////////////////////////
    // FACADES
    ////////////////////////

    /**
     * These facades inject themselves from the UI component when they are created.
     */
    @Provides
    @ActivityScope
    SendKeyFacade provideActivitySendKeyFacade() {
        return new SendKeyFacade();
    }

    @Provides
    @ActivityScope
    SaveKeyFacade provideSaveKeyFacade() {
        return new SaveKeyFacade();
    }

    @Provides
    @ActivityScope
    DocWebDialogManager provideDocWebDialogManager() {
        return new DocWebDialogManager();
    }

    @Provides
    DocsPathHelper provideDocsPathHelper(Context context) {
        return new DocsPathHelper(context);
    }

    @Provides
    HTMLFirmwareDescriptionUtility provideHTMLFirmwareDescriptionUtility(Context context, ILogger logger) {
        return new HTMLFirmwareDescriptionUtility(context, logger);
    }

    @Provides
    IPaymentsServer providePaymentsServer(Context context, IKeyServerClient server, ILogger logger) {
        return new PaymentsServerImpl(context, server, new CoroutineLauncher(), logger);
    }

    @Provides
    IKeyTransformer provideKeyTransformer(ShouldSaveSectorAs1KSetting shouldSaveSectorAs1KSetting) {
        return new KeyTransformer(shouldSaveSectorAs1KSetting);
    }

    @Provides
    NewAddressNavigator provideNewAddressNavigator(FilterSettings filterSettings, ILogger logger,
                                                   DatabaseDuplicateKeysRepository databaseDuplicateKeysRepository,
                                                   IKeyTransformer keyTransformer, IB2LocalDatabaseManager externalDatabase) {
        return new NewAddressNavigator(filterSettings, logger, databaseDuplicateKeysRepository, keyTransformer, externalDatabase);
    }

    @Provides
    NewBookmarkNavigator provideNewBookmarkNavigator(FilterSettings filterSettings, ILogger logger,
                                                     BookmarksDuplicateKeysRepository bookmarksDuplicateKeysRepository,
                                                     IkeyExpressDatabase database, IKeyTransformer keyTransformer) {
        return new NewBookmarkNavigator(filterSettings, logger, bookmarksDuplicateKeysRepository, database, keyTransformer);
    }

    ////////////////////////
    // SETTINGS
    ////////////////////////

    @Provides
    @ActivityScope
    DatabaseSearchSetting provideDatabaseSearchSetting(Context context) {
        return new DatabaseSearchSetting(context);
    }

    @Provides
    @ActivityScope
    FilterSettings provideFilterCommentsAtStreetsSettings(Context context) {
        return new FilterSettings(context);
    }

    @Provides
    @ActivityScope
    BestAutoDomainPreference provideBestAutoDomainPreference(Context appContext) {
        return new BestAutoDomainPreference(appContext);
    }

    @Provides
    @ActivityScope
    SendKeysWithDumpLiveDataPreference provideSendKeysWithDumpLiveDataPreference(Context context) {
        return new SendKeysWithDumpLiveDataPreference(context);
    }

    @Provides
    @ActivityScope
    PlusDisclaimerLiveDataPreference providePlusDisclaimerLiveDataPreference(Context context) {
        return new PlusDisclaimerLiveDataPreference(context);
    }

    ////////////////////////
    // SCREEN STATE
    ////////////////////////

    @Provides
    @ActivityScope
    RequestedFileLiveData provideRequestedFileLiveData() {
        return new RequestedFileLiveData();
    }

    @Provides
    @ActivityScope
    AppUpdateAvailableLiveData provideAppUpdateAvailableLiveData() {
        return new AppUpdateAvailableLiveData();
    }

    @Provides
    @ActivityScope
    OperationProgressDialogLiveData provideOperationProgressDialogLiveData() {
        return new OperationProgressDialogLiveData();
    }

    @Provides
    @ActivityScope
    OptimalFontForDumpStringLiveData provideOptimalFontForDumpStringLiveData() {
        return new OptimalFontForDumpStringLiveData();
    }

    @Provides
    @ActivityScope
    NFCTagReadLiveData provideNFCTagReadLiveData() {
        return new NFCTagReadLiveData();
    }

    @Provides
    @ActivityScope
    EltisCalcUIHookLiveData provideEltisCalcUIHookLiveData() {
        return new EltisCalcUIHookLiveData();
    }

    @Provides
    @ActivityScope
    PayEventLiveData providePayEventLiveData() {
        return new PayEventLiveData();
    }

    @Provides
    @ActivityScope
    PlusStateLiveData providePlusStateLiveData(CompatibleDeviceViewModel deviceViewModel,
                                               PlusDisclaimerLiveDataPreference plusDisclaimerLiveDataPreference) {
        return new PlusStateLiveData(deviceViewModel, plusDisclaimerLiveDataPreference);
    }

    @Provides
    @ActivityScope
    AvailableFirmwareViewModel provideAvailableFirmwareViewModel(CompatibleDeviceViewModel deviceViewModel, Context context,
                                                                 IKeyServerClient server, ILogger logger) {
        return new AvailableFirmwareViewModel(deviceViewModel, new AvailableFirmwareLiveData(),
                new SkipFirmwareUpdatePreference(context), server, logger);
    }

    @Provides
    @ActivityScope
    KeyCalcSectorsLiveData provideSKeyCalcSectorsLiveData() {
        return new KeyCalcSectorsLiveData();
    }

    @Provides
    @ActivityScope
    SMKOnlineSelectedMasterTagLiveData provideSMKOnlineMasterTagLiveData() {
        return new SMKOnlineSelectedMasterTagLiveData();
    }

    @Provides
    @ActivityScope
    SMKOnlineSelectedUltralight20pLiveData provideSMKOnlineSelectedUltralight20pLiveData() {
        return new SMKOnlineSelectedUltralight20pLiveData();
    }

    @Provides
    @ActivityScope
    SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData provideSMKOnlineFaktorialPinRestorationSelectedTagitLiveData() {
        return new SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData();
    }

    @Provides
    @ActivityScope
    SMKOnlineFaktorialPinRestorationUiLiveData provideSMKOnlineFaktorialPinRestorationUiLiveData() {
        return new SMKOnlineFaktorialPinRestorationUiLiveData();
    }

    @Provides
    @ActivityScope
    IKeyEPParametersLiveData provideIKeyEPParametersLiveData() {
        return new IKeyEPParametersLiveData();
    }

    @Provides
    @ActivityScope
    IKeyKeysKeyLiveData provideIKeyKeysKeyLiveData() {
        return new IKeyKeysKeyLiveData();
    }

    @Provides
    @ActivityScope
    IKeyV2KeysKeyLiveData provideIKeyV2KeysKeyLiveData() {
        return new IKeyV2KeysKeyLiveData();
    }

    @Provides
    @ActivityScope
    DallasServerKeyLiveData provideDallasServerKeyLiveData() {
        return new DallasServerKeyLiveData();
    }

    @Provides
    @ActivityScope
    KeyCalcTaskLiveData provideKeyCalcTaskLiveData() {
        return new KeyCalcTaskLiveData();
    }

    @Provides
    @ActivityScope
    TMD5SArchiveViewModel provideTMD5SArchiveViewModel(ArchiveLiveDataModel recordsLiveDataModel) {
        return new TMD5SArchiveViewModel(recordsLiveDataModel);
    }

    @Provides
    @ActivityScope
    DeviceManagerErrorsLiveDataViewModel provideDeviceManagerErrorsLiveDataViewModel(ScannerViewModel scannerViewModel,
                                                                                     CompatibleDeviceViewModel deviceViewModel,
                                                                                     ConnectionErrorLiveData errStream) {
        return new DeviceManagerErrorsLiveDataViewModel(scannerViewModel, deviceViewModel, errStream);
    }

    @Provides
    IKeyWebClient provideIKeyWebClient(Context context) {
        return new IKeyWebClient(context);
    }

    @Provides
    ScreenUtils provideScreenUtils(Context context) {
        return new ScreenUtils(context);
    }

    ////////////////////////
    // DATABASE SCREENS
    ////////////////////////

    @Provides
    @ActivityScope
    DatabaseFilterLiveData provideDatabaseFilterLiveData() {
        return new DatabaseFilterLiveData();
    }

    @Provides
    @ActivityScope
    BookmarksFilterLiveData provideBookmarksFilterLiveData() {
        return new BookmarksFilterLiveData();
    }

    @Provides
    @ActivityScope
    ExternalDBSearchState provideExternalDBSearchState() {
        return new ExternalDBSearchState();
    }

    @Provides
    @ActivityScope
    ExternalDatabaseUIHousesPositions provideExternalDatabaseUIHousesPositions(IB2LocalDatabaseManager database) {
        return new ExternalDatabaseUIHousesPositions(database);
    }

    @Provides
    @ActivityScope
    DatabaseStreetsListRepository provideDatabaseStreetsListRepository(IB2LocalDatabaseManager db) {
        return new DatabaseStreetsListRepository(db);
    }

    @Provides
    @ActivityScope
    DatabaseConnectionManagerTaskLiveData provideDatabaseConnectionManagerTaskLiveData(DatabaseStreetsListRepository streetsRepository,
                                                                                       DatabaseFilterLiveData databaseFiltersLiveData,
                                                                                       ExternalDatabaseUI dbUIState) {
        return new DatabaseConnectionManagerTaskLiveData(streetsRepository, databaseFiltersLiveData, dbUIState);
    }

    @Provides
    @ActivityScope
    BookmarksDuplicateKeysRepository provideBookmarksDuplicateKeysRepository() {
        return new BookmarksDuplicateKeysRepository();
    }

    @Provides
    @ActivityScope
    DatabaseDuplicateKeysRepository provideDatabaseDuplicateKeysRepository() {
        return new DatabaseDuplicateKeysRepository();
    }

    @Provides
    @ActivityScope
    DuplicateKeysRepository provideDuplicatesKeyRepository(BookmarksDuplicateKeysRepository bookmarksDuplicateKeysRepository,
                                                           DatabaseDuplicateKeysRepository databaseDuplicateKeysRepository,
                                                           ILogger logger) {
        return new DuplicateKeysRepository(bookmarksDuplicateKeysRepository, databaseDuplicateKeysRepository, logger);
    }

    @Provides
    DatabaseCorrectionRepository provideDatabaseFixRepository(Context context, LocalizedAddressUtil addressUtil, ILogger logger) {
        return new DatabaseCorrectionRepository(context, addressUtil, logger);
    }

    @Provides
    @ActivityScope
    DatabaseMergeLiveData provideDatabaseMergeLiveData() {
        return new DatabaseMergeLiveData();
    }

    @Provides
    @ActivityScope
    DatabaseMergeProgressLiveData provideDatabaseMergeProgressLiveData() {
        return new DatabaseMergeProgressLiveData();
    }

    @Provides
    DatabaseMergeFileErrorMessages provideDatabaseMergeFileErrorMessages(Context context) {
        return new DatabaseMergeFileErrorMessages(context);
    }

    /**
     * A finished merge changes the streets, so the merge drops the cached street list of the
     * shared streets repository.
     */
    @Provides
    @ActivityScope
    DatabaseMergeRepository provideDatabaseMergeRepository(Context context, LocalizedAddressUtil addressUtil,
                                                           DatabaseMergeFileErrorMessages fileErrorMessages,
                                                           DatabaseStreetsListRepository streetsRepository,
                                                           ILogger logger, IB2LocalDatabaseConnector connector) {
        return new DatabaseMergeRepository(context, addressUtil, fileErrorMessages, streetsRepository, logger, connector);
    }

    /**
     * Only the iKey filter is built in.
     */
    @Provides
    ArrayList<FilterModel> provideDefaultFilterModels(@Named("Filter iKey") FilterModel ikeyFilterModel) {
        final ArrayList<FilterModel> models = new ArrayList<>();
        models.add(ikeyFilterModel);
        return models;
    }

    /**
     * The built-in filter that lets every device advertised as "iKey" through, whatever its
     * address.
     */
    @Provides
    @Named("Filter iKey")
    FilterModel provideIKeyFilterModel() {
        final FilterModel model = new FilterModel();
        model.name = "iKey";
        model.uid = null;
        model.priority = 0;
        model.isBuiltInFilter = true;
        model.isFilterActive = true;
        return model;
    }

    ////////////////////////
    // LOCAL DATABASE FILES
    ////////////////////////

    @Provides
    IB2LocalDatabaseCipher provideIB2Cipher(IB2LocalDatabaseCipherImpl implementation) {
        return implementation;
    }

    @Provides
    IB2LocalDatabaseCipherEngine provideIB2CipherEngine(IB2LocalDatabaseCipherEngineImpl implementation) {
        return implementation;
    }

    @Provides
    IB2LocalDatabaseFileUsage provideIB2FileUsage(IB2LocalDatabaseFileUsageImpl implementation) {
        return implementation;
    }

    @Provides
    IB2LocalDatabaseUpdater provideIB2Updater(IB2LocalDatabaseUpdaterImpl implementation) {
        return implementation;
    }

    @Provides
    IB2LocalDatabaseUpgradeEngine provideIB2UpgradeEngine(IB2LocalDatabaseUpgradeEngineImpl implementation) {
        return implementation;
    }
}
