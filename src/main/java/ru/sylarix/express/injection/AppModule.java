package ru.sylarix.express.injection;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.Provides;
import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import kotlinx.coroutines.Dispatchers;

import net.talsaren.kab.scanner.BleScanFilter;
import net.talsaren.kab.utility.BleRequirements;

import ru.sylarix.express.BuildConfig;
import ru.sylarix.express.IkeyExpressConstants;
import ru.sylarix.express.database.ExternalDatabaseUI;
import ru.sylarix.express.device.state.complex.ble.BLERequirementsLiveDataFactory;
import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.express.device.state.raw.BatteryOptimisationIsIgnoredLiveData;
import ru.sylarix.express.device.state.raw.BluetoothStateLiveData;
import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData;
import ru.sylarix.express.device.state.raw.NFCStateLiveData;
import ru.sylarix.express.device.state.raw.NetworkStateLiveData;
import ru.sylarix.express.device.util.SystemUtils;
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel;
import ru.sylarix.express.gps.livedata.SmartKeyRequirementsViewModel;
import ru.sylarix.express.hardware.MasterDeviceManager;
import ru.sylarix.express.hardware.ble.BLESession;
import ru.sylarix.express.hardware.ble.manager.BleScannerSettingsFactory;
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveLiveDataModel;
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCInfoLiveData;
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCIntentLiveData;
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCRawTagLiveData;
import ru.sylarix.express.hardware.kco.impl.ui.HardwareModalMessageLiveData;
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.kco.impl.ui.ModalNotification;
import ru.sylarix.express.hardware.kco.impl.ui.Ultralight20ReceivedEventLiveData;
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData;
import ru.sylarix.express.hardware.logger.DeviceLoggerImpl;
import ru.sylarix.express.hardware.logger.IDeviceLogger;
import ru.sylarix.express.hardware.state.ConnectionErrorLiveData;
import ru.sylarix.express.hardware.state.ConnectionTaskPool;
import ru.sylarix.express.hardware.state.IKeyCPUOperationStateLiveData;
import ru.sylarix.express.hardware.state.IKeyV2CPUOperationStateLiveData;
import ru.sylarix.express.hardware.state.IkeyDS1996LiveData;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.hardware.state.LastSentPlusKeysForReadLiveData;
import ru.sylarix.express.hardware.state.LastWrittenKey;
import ru.sylarix.express.hardware.state.MifarePlusKeysUpdateLiveData;
import ru.sylarix.express.hardware.state.MifarePlusSectorUpdateLiveData;
import ru.sylarix.express.hardware.state.RSSILiveData;
import ru.sylarix.express.hardware.state.TMD5SDuplicatorCurrentKeyLiveData;
import ru.sylarix.express.hardware.usb.connection.IUSBConnector;
import ru.sylarix.express.hardware.usb.connection.IUSBSupportedDevices;
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevices;
import ru.sylarix.express.ikeysql.external.AddressesModel;
import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.device.smkey.wizard.copyimf.SMKeyCopyIMFViewModel;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.mvp.keys.diff.KeyDiffLiveData;
import ru.sylarix.express.mvp.states.LastSentKeyLiveData;
import ru.sylarix.express.preferences.BLESettings;
import ru.sylarix.express.preferences.DatabaseSettings;
import ru.sylarix.express.preferences.FirebaseUserIDPreference;
import ru.sylarix.express.preferences.MapSettings;
import ru.sylarix.express.preferences.PrivacyPolicyPreference;
import ru.sylarix.express.preferences.SMKeyOnlineSettings;
import ru.sylarix.express.preferences.ShouldSaveSectorAs1KSetting;
import ru.sylarix.express.preferences.SmartLocationSettings;
import ru.sylarix.express.preferences.ViewSettings;
import ru.sylarix.express.preferences.observable.AutoConnectionPreferenceSingle;
import ru.sylarix.express.preferences.observable.DebugScreenEnabledPreference;
import ru.sylarix.express.preferences.observable.DeveloperModeV2OnPreference;
import ru.sylarix.express.preferences.observable.HideDevicesNotPresentInFiltersPreferenceSingle;
import ru.sylarix.express.preferences.observable.KeyDiffAddEachReadKeyLiveDataPreference;
import ru.sylarix.express.preferences.observable.LogcatFilesEnabledPreference;
import ru.sylarix.express.preferences.observable.ShowBootloaderExitButtonPreference;
import ru.sylarix.express.preferences.observable.ShowDatesOnListElementsPreference;
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference;
import ru.sylarix.express.preferences.observable.classic.WriteClassicCurrentSectorLiveDataPreference;
import ru.sylarix.express.preferences.observable.closeclassic.CloseClassicSectorsOnWritePreferenceSingle;
import ru.sylarix.express.preferences.observable.closeclassic.PredefinedCryptoKeyLiveDataPreference;
import ru.sylarix.express.preferences.observable.closeclassic.UsePredefinedKeyLiveDataPreference;
import ru.sylarix.express.preferences.observable.mfplus.WriteCurrentSectorLiveDataPreference;
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference;
import ru.sylarix.express.services.http.core.client.connections.HTTPSCertificateTrustManager;
import ru.sylarix.express.services.http.core.client.connections.fingerprints.BrowserFingerPrintDispatcher;
import ru.sylarix.express.services.http.core.client.connections.fingerprints.BrowserFingerPrintDispatcherImpl;
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyControlLiveData;
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyLiveDataPreference;
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyStateLiveData;
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxy;
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfigResolver;
import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfigStore;
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2ProxyConfigStore;
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayBinProfileParser;
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayConfigVariant;
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayLogLevel;
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayProfileParser;
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayProxyServiceManagerAdapter;
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayTxtProfileConfigResolverImpl;
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository;
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepositoryImpl;
import ru.sylarix.express.services.http.core.dns.SystemDNSResolver;
import ru.sylarix.express.services.http.core.dns.SystemDNSResolverImpl;
import ru.sylarix.express.services.http.core.netprovider.DefaultHTTPClientBuilderFactory;
import ru.sylarix.express.services.http.core.netprovider.DefaultHTTPClientBuilderFactoryImpl;
import ru.sylarix.express.services.http.core.netprovider.HTTPClientProvider;
import ru.sylarix.express.services.http.core.netprovider.HTTPClientProviderImpl;
import ru.sylarix.express.services.http.core.util.DefaultInternetAccessibilityChecker;
import ru.sylarix.express.services.http.core.util.DefaultInternetAccessibilityManager;
import ru.sylarix.express.services.http.core.util.InternetAccessibilityChecker;
import ru.sylarix.express.services.http.core.util.InternetAccessibilityManager;
import ru.sylarix.express.services.http.ikey.IKeyRuServer;
import ru.sylarix.express.services.repository.client.BaseUrlRepository;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper;
import ru.sylarix.express.services.repository.models.ikeybase.base.UserRelatedRequestHelper;
import ru.sylarix.express.services.repository.repo.balance.IUserBalance;
import ru.sylarix.express.services.repository.repo.balance.UserBalance;
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices;
import ru.sylarix.express.services.repository.repo.prices.OnlineServicesPrices;
import ru.sylarix.express.services.repository.repo.updates.IUpdatesRepository;
import ru.sylarix.express.services.repository.repo.updates.UpdatesRepository;
import ru.sylarix.express.utils.CoroutineLauncher;
import ru.sylarix.express.utils.DeviceUtil;
import ru.sylarix.express.utils.IntentRouter;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.ScannerItemComparator;
import ru.sylarix.express.utils.UIKeyUtils;
import ru.sylarix.express.utils.ble.BleAutoConnectionUtility;
import ru.sylarix.express.utils.ble.ScannerViewModel;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseConnector;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseConnectorImpl;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseKeyPolicy;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManagerImpl;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseRuntime;
import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistory;
import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryStore;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.log.Logger;
import ru.sylarix.express.utils.log.logcat.files.LogcatFilesLogger;
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry;
import ru.sylarix.express.utils.security.database.key.DatabaseKeyStore;
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository;
import ru.sylarix.express.utils.security.database.key.resolver.SecuredKeyResolverFactory;
import ru.sylarix.express.utils.security.database.key.time.TimeProviderFactory;
import ru.sylarix.express.view.model.BookmarksUI;
import ru.sylarix.express.view.model.FirmwareUpdateLiveData;
import ru.sylarix.express.view.model.ImportedBookmarkLiveData;
import ru.sylarix.express.view.model.ImportedKeyLiveData;
import ru.sylarix.express.view.model.ScreenHeightLiveData;
import ru.sylarix.express.view.model.device.ModalNotificatorImpl;
import ru.sylarix.express.view.model.device.ToastNotificatorImpl;

/**
 * Dagger module for the application-wide objects: the application context, settings and
 * preferences, the device layer (BLE, USB, NFC and their state live data), the databases and the
 * network stack. Providers marked @Singleton build their object once per AppComponent; state that
 * several screens watch must be shared, so every live data, repository and manager here is a
 * singleton. Unscoped providers build a new object for every injection that asks for the type.
 */
@dagger.Module
public class AppModule {

    /**
     * The FileProvider authority declared in the manifest.
     */
    static final String FILE_PROVIDER_AUTHORITY = "ru.sylarix.express.provider";

    /**
     * Local port of the proxy core; the proxy service listens on it and the TXT profile resolver
     * writes it into the generated config.
     */
    static final int PROXY_PORT = 19226;

    /**
     * DNS TXT record that carries the proxy profiles.
     */
    static final String PROXY_RECORD_NAME = "_app_proxy.vendor.example";

    /**
     * Android keystore alias of the key pair that protects the local database keys.
     */
    static final String DATABASE_KEYSTORE_ALIAS = "ru.sylarix.express.database.key";

    private final Context context;

    public AppModule(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    ////////////////////////
    // APPLICATION
    ////////////////////////

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    @ApplicationContext
    Context provideApplicationContext() {
        return context;
    }

    /**
     * The app's version name, sent to the servers as the app version and added to error reports.
     */
    @Provides
    @Named("APP ID")
    String provideAppId() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Provides
    @Named("package name")
    String providePackageName() {
        return context.getPackageName();
    }

    /**
     * Unscoped: every holder gets its own logger, so a tag set by one class does not rename the
     * messages of another.
     */
    @Provides
    ILogger provideLogger() {
        return new Logger();
    }

    @Provides
    @Singleton
    SystemUtils provideSystemUtils() {
        return new SystemUtils(context, FILE_PROVIDER_AUTHORITY);
    }

    @Provides
    @Singleton
    FeaturePermissionControllerRegistry provideFeaturePermissionControllerRegistry(ILogger logger) {
        return new FeaturePermissionControllerRegistry(context, logger);
    }

    @Provides
    @Singleton
    UIKeyUtils provideKeyConstants() {
        return new UIKeyUtils(context);
    }

    @Provides
    @Singleton
    LocalizedAddressUtil provideLocalizedAddressUtil() {
        return new LocalizedAddressUtil(context);
    }

    @Provides
    DeviceUtil provideDeviceUtil() {
        return new DeviceUtil();
    }

    @Provides
    ScannerItemComparator scannerItemComparator() {
        return new ScannerItemComparator();
    }

    /**
     * Houses in ascending order: house number, then building, porch and flat. House and building
     * compare their leading number first and the text after it second, so "2" < "12" < "12а" <
     * "14/1"; an empty or missing part sorts first.
     */
    @Provides
    @Named("ASC ADDRESS")
    Comparator<AddressesModel> provideAscendingAddressesComparator() {
        return (a, b) -> {
            int r = compareNumberWithLiterals(a.house, b.house);
            if (r == 0) r = compareNumberWithLiterals(a.body, b.body);
            if (r == 0) r = Long.compare(a.porch == null ? 0L : a.porch, b.porch == null ? 0L : b.porch);
            if (r == 0) r = Long.compare(a.room == null ? 0L : a.room, b.room == null ? 0L : b.room);
            return r;
        };
    }

    /**
     * Keys of one address by ascending priority.
     */
    @Provides
    @Named("ASC KEYS")
    Comparator<KeysModel> provideAscendingPriorityKeysComparator() {
        return (a, b) -> Long.compare(priorityOf(a), priorityOf(b));
    }

    private static long priorityOf(KeysModel model) {
        return model.priority == null ? 0L : model.priority.longValue();
    }

    private static int compareNumberWithLiterals(String a, String b) {
        final String sa = a == null ? "" : a.trim();
        final String sb = b == null ? "" : b.trim();
        int da = 0;
        while (da < sa.length() && Character.isDigit(sa.charAt(da))) da++;
        int db = 0;
        while (db < sb.length() && Character.isDigit(sb.charAt(db))) db++;
        if (da > 0 && db > 0) {
            final int r = new java.math.BigInteger(sa.substring(0, da)).compareTo(new java.math.BigInteger(sb.substring(0, db)));
            if (r != 0) return r;
        } else if (da > 0 || db > 0) {
            // An empty part sorts first; otherwise a part with a number sorts before one without.
            if (sa.isEmpty() || sb.isEmpty()) return sa.isEmpty() ? -1 : 1;
            return da > 0 ? -1 : 1;
        }
        return sa.substring(da).compareToIgnoreCase(sb.substring(db));
    }

    /**
     * One file logger for the app: the settings screen and the controller that follows the
     * preference share it.
     */
    @Provides
    @Singleton
    LogcatFilesLogger provideLogcatFilesLogger(ILogger logger) {
        return new LogcatFilesLogger(context, logger);
    }

    ////////////////////////
    // PREFERENCES
    ////////////////////////

    @Provides
    @Singleton
    LogcatFilesEnabledPreference provideLogcatFilesEnabledPreference() {
        return new LogcatFilesEnabledPreference(context);
    }

    @Provides
    @Singleton
    FirebaseUserIDPreference firebaseUserIDPreference() {
        return new FirebaseUserIDPreference(context);
    }

    @Provides
    @Singleton
    BLESettings provideBLESettings() {
        return new BLESettings(context);
    }

    @Provides
    @Singleton
    AutoConnectionPreferenceSingle provideAutoConnectionPreference() {
        return new AutoConnectionPreferenceSingle(context);
    }

    @Provides
    @Singleton
    SMKLoginPreference provideSMKLoginPreference() {
        return new SMKLoginPreference(context);
    }

    @Provides
    @Singleton
    DatabaseSettings provideDatabaseSettings() {
        return new DatabaseSettings(context);
    }

    @Provides
    @Singleton
    MapSettings provideMapSettings() {
        return new MapSettings(context);
    }

    @Provides
    @Singleton
    PrivacyPolicyPreference providePrivacyPolicyPreference() {
        return new PrivacyPolicyPreference(context);
    }

    @Provides
    @Singleton
    SMKeyOnlineSettings provideSMKeyOnlineSettings() {
        return new SMKeyOnlineSettings(context);
    }

    @Provides
    @Singleton
    SmartKeyLiveDataPreference provideSmartKeyLiveDataPreference() {
        return new SmartKeyLiveDataPreference(context);
    }

    @Provides
    @Singleton
    SmartLocationSettings provideSmartLocationSettings(SmartKeyLiveDataPreference smartKeyLiveDataPreference) {
        return new SmartLocationSettings(context, smartKeyLiveDataPreference);
    }

    @Provides
    @Singleton
    ViewSettings provideViewSettings() {
        return new ViewSettings(context);
    }

    @Provides
    @Singleton
    ShouldSaveSectorAs1KSetting provideShouldSaveSectorAs1KSetting() {
        return new ShouldSaveSectorAs1KSetting(context);
    }

    @Provides
    @Singleton
    DebugScreenEnabledPreference provideDebugScreenEnabledPreference() {
        return new DebugScreenEnabledPreference(context);
    }

    @Provides
    @Singleton
    DeveloperModeV2OnPreference provideDeveloperModeV2OnPreference() {
        return new DeveloperModeV2OnPreference(context);
    }

    @Provides
    @Singleton
    HideDevicesNotPresentInFiltersPreferenceSingle provideHideDevicesNotPresentInFiltersPreference() {
        return new HideDevicesNotPresentInFiltersPreferenceSingle(context);
    }

    @Provides
    @Singleton
    KeyDiffAddEachReadKeyLiveDataPreference provideKeyDiffAddEachReadKeyLiveDataPreference() {
        return new KeyDiffAddEachReadKeyLiveDataPreference(context);
    }

    @Provides
    @Singleton
    ShowBootloaderExitButtonPreference provideShowBootloaderExitButtonPreference() {
        return new ShowBootloaderExitButtonPreference(context);
    }

    @Provides
    @Singleton
    ShowDatesOnListElementsPreference provideShowDatesOnListElementsPreference() {
        return new ShowDatesOnListElementsPreference(context);
    }

    @Provides
    @Singleton
    WriteClassicCurrentSectorLiveDataPreference provideWriteClassicCurrentSectorLiveDataPreference() {
        return new WriteClassicCurrentSectorLiveDataPreference(context);
    }

    @Provides
    @Singleton
    WriteCurrentSectorLiveDataPreference provideWriteCurrentSectorLiveDataPreference() {
        return new WriteCurrentSectorLiveDataPreference(context);
    }

    @Provides
    @Singleton
    CloseClassicSectorsOnWritePreferenceSingle provideCloseClassicSectorsOnWritePreference() {
        return new CloseClassicSectorsOnWritePreferenceSingle(context);
    }

    @Provides
    @Singleton
    PredefinedCryptoKeyLiveDataPreference providePredefinedCryptoKeyLiveDataPreference() {
        return new PredefinedCryptoKeyLiveDataPreference(context);
    }

    @Provides
    @Singleton
    UsePredefinedKeyLiveDataPreference provideUsePredefinedKeyLiveDataPreference() {
        return new UsePredefinedKeyLiveDataPreference(context);
    }

    @Provides
    @Singleton
    ProxyLiveDataPreference provideProxyLiveDataPreference() {
        return new ProxyLiveDataPreference(context);
    }

    ////////////////////////
    // DEVICE STATE
    ////////////////////////

    @Provides
    @Singleton
    BleRequirements provideBleRequirements(Context context) {
        return new BleRequirements(context);
    }

    @Provides
    @Singleton
    BluetoothStateLiveData provideBluetoothStateLiveData(BleRequirements requirements) {
        return new BluetoothStateLiveData(requirements, true);
    }

    @Provides
    @Singleton
    LocationServicesStateLiveData provideLocationServicesStateLiveData(BleRequirements requirements) {
        return new LocationServicesStateLiveData(context, requirements, true);
    }

    /**
     * The implementation depends on the API level: from Android 12 on, BLE scanning needs no
     * location services.
     */
    @Provides
    @Singleton
    IBLERequirementsLiveData provideBLEScannerRequirements(BluetoothStateLiveData bluetoothStateLiveData,
                                                           LocationServicesStateLiveData locationServicesStateLiveData,
                                                           Context context) {
        return new BLERequirementsLiveDataFactory().createLiveData(locationServicesStateLiveData, bluetoothStateLiveData, context);
    }

    @Provides
    @Singleton
    BatteryOptimisationIsIgnoredLiveData provideBatteryOptimisationIsIgnoredLiveData(SystemUtils systemUtils) {
        return new BatteryOptimisationIsIgnoredLiveData(systemUtils);
    }

    @Provides
    @Singleton
    NFCStateLiveData provideNFCStateLiveData() {
        return new NFCStateLiveData(context);
    }

    @Provides
    @Singleton
    NetworkStateLiveData provideNetworkStateLiveData() {
        return new NetworkStateLiveData(context);
    }

    @Provides
    @Singleton
    NFCIntentLiveData provideNFCIntentLiveData() {
        return new NFCIntentLiveData();
    }

    @Provides
    @Singleton
    NFCInfoLiveData provideNFCInfoLiveData() {
        return new NFCInfoLiveData();
    }

    @Provides
    @Singleton
    NFCRawTagLiveData provideNFCRawTagLiveData() {
        return new NFCRawTagLiveData();
    }

    @Provides
    @Singleton
    SmartKeyLiveDataModel provideSmartKeyLiveDataModel() {
        return new SmartKeyLiveDataModel(context);
    }

    @Provides
    @Singleton
    SmartKeyRequirementsViewModel provideSmartKeyRequirementsViewModel(LocationServicesStateLiveData locationServicesStateLiveData,
                                                                       BluetoothStateLiveData bluetoothStateLiveData,
                                                                       IB2LocalDatabaseManager externalDatabase,
                                                                       CompatibleDeviceViewModel deviceViewModel,
                                                                       BatteryOptimisationIsIgnoredLiveData batteryOptimisationIsIgnoredLiveData,
                                                                       FeaturePermissionControllerRegistry permissionsRegistry) {
        return new SmartKeyRequirementsViewModel(locationServicesStateLiveData, bluetoothStateLiveData, externalDatabase,
                deviceViewModel, batteryOptimisationIsIgnoredLiveData, permissionsRegistry);
    }

    ////////////////////////
    // DEVICES
    ////////////////////////

    @Provides
    @Singleton
    CompatibleDeviceViewModel provideCompatibleDeviceViewModel() {
        return new CompatibleDeviceViewModel();
    }

    @Provides
    @Singleton
    BLESession provideBleSession() {
        return new BLESession();
    }

    @Provides
    @Singleton
    JobManager provideJobManager() {
        return new JobManager();
    }

    @Provides
    @Singleton
    JobDialogLiveData provideJobDialogLiveData() {
        return new JobDialogLiveData();
    }

    @Provides
    @Singleton
    HardwareModalMessageLiveData provideHardwareModalMessageLiveData() {
        return new HardwareModalMessageLiveData();
    }

    @Provides
    @Singleton
    @Named("Notificator")
    IUserNotificator<String> provideToastNotificator() {
        return new ToastNotificatorImpl();
    }

    @Provides
    @Singleton
    @Named("ModalNotificator")
    IUserNotificator<ModalNotification> provideModalNotificator() {
        return new ModalNotificatorImpl();
    }

    @Provides
    @Singleton
    IDeviceLogger provideDeviceLogger(ILogger logger) {
        return new DeviceLoggerImpl(logger);
    }

    @Provides
    @Singleton
    ConnectionErrorLiveData provideConnectionErrorLiveData() {
        return new ConnectionErrorLiveData();
    }

    @Provides
    @Singleton
    ConnectionTaskPool provideConnectionTaskPool() {
        return new ConnectionTaskPool();
    }

    @Provides
    @Singleton
    LastReceivedKey provideLastReceivedKey() {
        return new LastReceivedKey();
    }

    @Provides
    @Singleton
    LastWrittenKey provideLastWrittenKey() {
        return new LastWrittenKey();
    }

    @Provides
    @Singleton
    LastSentKeyLiveData provideLastSentKeyLiveData() {
        return new LastSentKeyLiveData();
    }

    @Provides
    @Singleton
    LastSentPlusKeysForReadLiveData provideLastSentPlusKeysLiveData() {
        return new LastSentPlusKeysForReadLiveData();
    }

    @Provides
    @Singleton
    IKeyCPUOperationStateLiveData provideIKeyCPUOperationStateLiveData() {
        return new IKeyCPUOperationStateLiveData();
    }

    @Provides
    @Singleton
    IKeyV2CPUOperationStateLiveData provideIKeyV2CPUOperationStateLiveData() {
        return new IKeyV2CPUOperationStateLiveData();
    }

    @Provides
    @Singleton
    IkeyDS1996LiveData provideIkeyDS1996LiveData() {
        return new IkeyDS1996LiveData();
    }

    @Provides
    @Singleton
    RSSILiveData provideRSSILiveData() {
        return new RSSILiveData();
    }

    @Provides
    @Singleton
    MifarePlusKeysUpdateLiveData provideMifarePlusKeysUpdateLiveData() {
        return new MifarePlusKeysUpdateLiveData();
    }

    @Provides
    @Singleton
    MifarePlusSectorUpdateLiveData provideMifarePlusSectorUpdateLiveData() {
        return new MifarePlusSectorUpdateLiveData();
    }

    @Provides
    @Singleton
    TMD5SDuplicatorCurrentKeyLiveData provideTMD5SDuplicatorCurrentKeyLiveData() {
        return new TMD5SDuplicatorCurrentKeyLiveData();
    }

    @Provides
    @Singleton
    @Named("Key diff A")
    KeyDiffLiveData provideKeyDiffALiveData() {
        return new KeyDiffLiveData();
    }

    @Provides
    @Singleton
    @Named("Key diff B")
    KeyDiffLiveData provideKeyDiffBLiveData() {
        return new KeyDiffLiveData();
    }

    @Provides
    @Singleton
    KeyDiffFacade provideKeyDiffFacade(@Named("Key diff A") KeyDiffLiveData diffALiveData,
                                       @Named("Key diff B") KeyDiffLiveData diffBLiveData,
                                       KeyDiffAddEachReadKeyLiveDataPreference keyDiffAddEachReadKeyLiveDataPreference,
                                       ILogger logger) {
        return new KeyDiffFacade(diffALiveData, diffBLiveData, keyDiffAddEachReadKeyLiveDataPreference, context, logger);
    }

    @Provides
    @Singleton
    MainDeviceLiveData provideMainDeviceLiveData() {
        return new MainDeviceLiveData();
    }

    @Provides
    @Singleton
    SMKeyCopyIMFViewModel provideSMKeyCopyIMFViewModel() {
        return new SMKeyCopyIMFViewModel();
    }

    @Provides
    @Singleton
    ArchiveLiveDataModel provideArchiveLiveDataModel() {
        return new ArchiveLiveDataModel();
    }

    @Provides
    @Singleton
    Ultralight20ReceivedEventLiveData provideUltralight20ReceivedEventLiveData() {
        return new Ultralight20ReceivedEventLiveData();
    }

    /**
     * Runs the BLE scanner and the BLE and USB connections; device notifications go to its event
     * processor.
     */
    @Provides
    @Singleton
    MasterDeviceManager provideMasterDeviceManager(CompatibleDeviceViewModel deviceViewModel,
                                                   JobManager jobManager,
                                                   ILogger logger,
                                                   IDeviceLogger deviceLogger,
                                                   LastReceivedKey lastReceivedKey,
                                                   MainDeviceLiveData mainDeviceLiveData,
                                                   LastWrittenKey lastWrittenKey,
                                                   KeyDiffFacade keyDiffFacade,
                                                   SMKeyCopyIMFViewModel smkCIMFViewModel) {
        return new MasterDeviceManager(context, deviceViewModel, jobManager, logger, deviceLogger, lastReceivedKey,
                mainDeviceLiveData, lastWrittenKey, keyDiffFacade, smkCIMFViewModel);
    }

    @Provides
    IUSBConnector provideUSBConnector(MasterDeviceManager masterDeviceManager) {
        return masterDeviceManager.getUsbConnector();
    }

    @Provides
    IUSBSupportedDevices provideUSBSupportedDevices() {
        return USBSupportedDevices.INSTANCE;
    }

    @Provides
    @Singleton
    IntentRouter provideIntentRouter(IUSBSupportedDevices usbSupportedDevices) {
        return new IntentRouter(usbSupportedDevices);
    }

    /**
     * Scans for the devices the app supports only, one filter per advertised name.
     */
    private static List<BleScanFilter> supportedDevicesScanFilters() {
        final List<BleScanFilter> filters = new ArrayList<>();
        for (String name : IkeyExpressConstants.SUPPORTED_DEVICES)
            filters.add(new BleScanFilter(name, null, null));
        return filters;
    }

    @Provides
    @Singleton
    ScannerViewModel providesScannerViewModel(IBLERequirementsLiveData bleScannerRequirements,
                                              MasterDeviceManager masterDeviceManager,
                                              HideDevicesNotPresentInFiltersPreferenceSingle setting,
                                              CachedDeviceFilterAdapterRepository cachedDeviceFilterAdapterRepository,
                                              CompatibleDeviceViewModel deviceViewModel,
                                              ILogger logger) {
        return new ScannerViewModel(bleScannerRequirements, masterDeviceManager, new BleScannerSettingsFactory(),
                supportedDevicesScanFilters(), -128, cachedDeviceFilterAdapterRepository, setting, logger, deviceViewModel);
    }

    @Provides
    @Singleton
    BleAutoConnectionUtility provideBleAutoConnectionUtility(SmartKeyLiveDataModel smartKeyLiveDataModel,
                                                             IBLERequirementsLiveData bleScannerRequirements,
                                                             ScannerViewModel scannerViewModel,
                                                             CompatibleDeviceViewModel deviceViewModel,
                                                             AutoConnectionPreferenceSingle autoConnectionPreferenceSingle,
                                                             SystemUtils systemUtils,
                                                             MasterDeviceManager masterDeviceManager,
                                                             ILogger logger,
                                                             DeviceUtil deviceUtil) {
        return new BleAutoConnectionUtility(smartKeyLiveDataModel, bleScannerRequirements, scannerViewModel, deviceViewModel,
                autoConnectionPreferenceSingle, systemUtils, masterDeviceManager, logger, deviceUtil);
    }

    ////////////////////////
    // DATABASES
    ////////////////////////

    @Provides
    @Singleton
    IkeyExpressDatabase provideExpressDatabase() {
        return new IkeyExpressDatabase(context);
    }

    @Provides
    @Singleton
    CachedDeviceFilterAdapterRepository provideCacheFilterRepository(IkeyExpressDatabase database) {
        return new CachedDeviceFilterAdapterRepository(database);
    }

    @Provides
    @Singleton
    SecuredKeyRepository providesSKeyRepository(Context context, IkeyExpressDatabase database, DatabaseSettings dbs, ILogger logger) {
        return new SecuredKeyRepository(new DatabaseKeyStore(DATABASE_KEYSTORE_ALIAS, logger, context), database, dbs,
                new SecuredKeyResolverFactory());
    }

    @Provides
    IB2LocalDatabaseConnector provideIB2LocalDatabaseConnector(IB2LocalDatabaseConnectorImpl connector) {
        return connector;
    }

    @Provides
    IB2LocalDatabaseHistory provideIB2LocalDatabaseHistory(IB2LocalDatabaseHistoryStore store) {
        return store;
    }

    /**
     * The one connection to the external (address) database. Its work runs in the process-wide
     * runtime scope, on the IO dispatcher, and reports to the main thread.
     */
    @Provides
    @Singleton
    IB2LocalDatabaseManager provideIB2LocalDatabaseManager(IB2LocalDatabaseConnector connector,
                                                           IB2LocalDatabaseKeyPolicy keyPolicy,
                                                           IB2LocalDatabaseHistory history,
                                                           IB2LocalDatabaseRuntime runtime,
                                                           ILogger logger) {
        return new IB2LocalDatabaseManagerImpl(connector, keyPolicy, history, runtime.getScope(), logger,
                Dispatchers.getIO(), Dispatchers.getMain().getImmediate());
    }

    @Provides
    @Singleton
    ExternalDatabaseUI provideExternalDatabaseUI() {
        return new ExternalDatabaseUI();
    }

    @Provides
    @Singleton
    BookmarksUI provideBookmarksUI() {
        return new BookmarksUI();
    }

    @Provides
    @Singleton
    ImportedKeyLiveData provideImportedKeyLiveData() {
        return new ImportedKeyLiveData();
    }

    @Provides
    @Singleton
    ImportedBookmarkLiveData provideImportedBookmarkLiveData() {
        return new ImportedBookmarkLiveData();
    }

    @Provides
    @Singleton
    FirmwareUpdateLiveData provideFirmwareUpdateLiveData() {
        return new FirmwareUpdateLiveData();
    }

    @Provides
    @Singleton
    ScreenHeightLiveData provideScreenHeightLiveData() {
        return new ScreenHeightLiveData();
    }

    ////////////////////////
    // NETWORK
    ////////////////////////

    @Provides
    @Singleton
    BaseUrlRepository provideBaseUrlRepository() {
        return new BaseUrlRepository();
    }

    @Provides
    @Singleton
    ProxyStateLiveData provideProxyStateLiveData() {
        return new ProxyStateLiveData();
    }

    @Provides
    @Singleton
    ProxyControlLiveData provideProxyControlLiveData(ProxyLiveDataPreference proxyPreference) {
        // The setting "proxy on startup" turns the proxy on as the app starts.
        return new ProxyControlLiveData(proxyPreference.getSwitchProxyOnStartup());
    }

    @Provides
    LibV2RayProfileParser provideBinProfileParser() {
        return new LibV2RayBinProfileParser();
    }

    @Provides
    @Named("BIN PROXY RECORD NAME")
    String provideBinProxyRecordName() {
        return PROXY_RECORD_NAME;
    }

    @Provides
    @Singleton
    SecProxyConfigStore<String> providesSecProxyConfigStore(Context context) {
        return new LibV2ProxyConfigStore(context);
    }

    @Provides
    @Singleton
    SecProxy<String> providesSecProxy(Context context) {
        return new LibV2RayProxyServiceManagerAdapter(context, PROXY_PORT, false);
    }

    @Provides
    @Singleton
    SystemDNSResolver provideSystemDNSResolver(ILogger logger) {
        return new SystemDNSResolverImpl(context, null, logger);
    }

    @Provides
    @Singleton
    SRVServicesAddressesRepository provideSRVServicesAddressesRepository(ILogger logger, SystemDNSResolver systemDNSResolver) {
        return new SRVServicesAddressesRepositoryImpl(logger, systemDNSResolver, false);
    }

    @Provides
    @Singleton
    SecProxyConfigResolver<String> provideSecProxyConfigResolver(ILogger logger,
                                                                 SystemDNSResolver systemDNSResolver,
                                                                 LibV2RayProfileParser parser,
                                                                 @Named("BIN PROXY RECORD NAME") String recordName) {
        return new LibV2RayTxtProfileConfigResolverImpl(logger, systemDNSResolver, parser, recordName, PROXY_PORT,
                LibV2RayLogLevel.WARNING, LibV2RayConfigVariant.V2RAY_NG, false, false);
    }

    @Provides
    @Singleton
    DefaultHTTPClientBuilderFactory provideDefaultHTTPClientBuilderFactory() {
        final BrowserFingerPrintDispatcher fingerPrintDispatcher = new BrowserFingerPrintDispatcherImpl(null);
        return new DefaultHTTPClientBuilderFactoryImpl(new HTTPSCertificateTrustManager(), fingerPrintDispatcher);
    }

    /**
     * The probe goes out directly, never through the proxy.
     */
    @Provides
    @Singleton
    InternetAccessibilityChecker provideInternetAccessibilityChecker(DefaultHTTPClientBuilderFactory factory) {
        return new DefaultInternetAccessibilityChecker(factory.getBuilder().build());
    }

    @Provides
    @Singleton
    HTTPClientProvider provideHTTPClientProvider(Context context,
                                                 DefaultHTTPClientBuilderFactory factory,
                                                 SecProxyConfigResolver<String> proxyConfigurationResolver,
                                                 SecProxyConfigStore<String> configStore,
                                                 SecProxy<String> proxy,
                                                 ProxyStateLiveData proxyStateLiveData,
                                                 ProxyControlLiveData proxyControlLiveData,
                                                 InternetAccessibilityChecker probeChecker,
                                                 ILogger logger) {
        return new HTTPClientProviderImpl<>(context, factory, proxyConfigurationResolver, configStore, proxy,
                proxyStateLiveData, proxyControlLiveData, probeChecker, TimeUnit.HOURS.toMillis(3),
                BuildConfig.LOG_NETWORK, logger);
    }

    @Provides
    @Singleton
    InternetAccessibilityManager provideInternetAccessibilityManager(InternetAccessibilityChecker checker,
                                                                     SecProxy<String> proxy,
                                                                     ProxyLiveDataPreference checkPreference) {
        return new DefaultInternetAccessibilityManager(checker, proxy, TimeUnit.MINUTES.toMillis(15), checkPreference);
    }

    @Provides
    @Singleton
    UserRelatedRequestHelper providesUserRelatedRequestHelper(@Named("APP ID") String appId, SMKLoginPreference loginPreference) {
        return new UserRelatedRequestHelper(appId, loginPreference);
    }

    @Provides
    @Singleton
    IKeyServerClient providesIkeyServerClient(HTTPClientProvider clientProvider,
                                              @Named("APP ID") String appId,
                                              CompatibleDeviceViewModel deviceViewModel,
                                              UserRelatedRequestHelper userRelatedRequestHelper,
                                              BaseUrlRepository baseUrlRepository,
                                              SRVServicesAddressesRepository srvRepository) {
        return new IKeyServerClient(clientProvider, new DeviceRelatedRequestHelper(appId, deviceViewModel),
                userRelatedRequestHelper, baseUrlRepository, context, srvRepository);
    }

    @Provides
    @Singleton
    IUserBalance provideUserBalance(IKeyServerClient server, CompatibleDeviceViewModel deviceViewModel, SMKLoginPreference loginPreference) {
        return new UserBalance(context, server, new CoroutineLauncher(), deviceViewModel, loginPreference);
    }

    /**
     * Without a device or a signed-in user the prices stay unknown; a failed request shows the
     * default prices. Prices are never shown as free because a request failed.
     */
    @Provides
    @Singleton
    IOnlineServicesPrices provideOnlineServicesPrices(IKeyServerClient server, CompatibleDeviceViewModel deviceViewModel,
                                                      SMKLoginPreference loginPreference) {
        return new OnlineServicesPrices(context, server, new CoroutineLauncher(), deviceViewModel, loginPreference,
                false, true, false);
    }

    @Provides
    @Singleton
    IKeyRuServer provideIKeyRuServer(IKeyServerClient server) {
        return new IKeyRuServer(server);
    }

    @Provides
    TimeProviderFactory provideTimeProviderFactory() {
        return new TimeProviderFactory();
    }

    @Provides
    @Singleton
    IUpdatesRepository provideUpdatesRepository(IKeyServerClient server) {
        return new UpdatesRepository(server, new CoroutineLauncher());
    }
}
