package ru.sylarix.express.injection;

import android.content.Context;

import java.util.Comparator;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Component;
import dagger.hilt.android.qualifiers.ApplicationContext;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.ikeysql.external.AddressesModel;
import ru.sylarix.express.ikeysql.external.KeysModel;
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.PendingOnlineCreateAddressStore;
import ru.sylarix.express.preferences.observable.ShowDatesOnListElementsPreference;
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.LocalizedAddressUtil;
import ru.sylarix.express.utils.UIKeyUtils;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.log.logcat.files.LogcatFilesController;
import ru.sylarix.express.view.model.ImportedKeyLiveData;

/**
 * The application component: one per process, created by IkeyExpressApplication. It holds the
 * application-wide singletons of AppModule, hands them to the UI component (its subcomponent) and,
 * through the provision methods below, to the online database component and to code that looks
 * them up directly.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    /**
     * The UI component shares every binding of this component.
     */
    UIComponent uiComponent(UIModule module);

    Context provideContext();

    /**
     * The same application context, under the qualifier the online database view models ask for.
     */
    @ApplicationContext
    Context provideApplicationContext();

    ILogger provideLogger();

    SMKLoginPreference provideSMKLoginPreference();

    IKeyServerClient providesIkeyServerClient();

    CompatibleDeviceViewModel provideCompatibleDeviceViewModel();

    ImportedKeyLiveData provideImportedKeyLiveData();

    KeyDiffFacade provideKeyDiffFacade();

    LastReceivedKey provideLastReceivedKey();

    LocalizedAddressUtil provideLocalizedAddressUtil();

    IB2LocalDatabaseManager provideIB2LocalDatabaseManager();

    IkeyExpressDatabase provideExpressDatabase();

    UIKeyUtils provideKeyConstants();

    PendingOnlineCreateAddressStore providePendingOnlineCreateAddressStore();

    ShowDatesOnListElementsPreference provideShowDatesOnListElementsPreference();

    LogcatFilesController logcatFilesController();

    @Named("ASC ADDRESS")
    Comparator<AddressesModel> provideAscendingAddressesComparator();

    @Named("ASC KEYS")
    Comparator<KeysModel> provideAscendingPriorityKeysComparator();

    // Members injection of the classes that inject themselves with getAppComponent().inject(this).
    void inject(ru.sylarix.express.hardware.ble.devices.BleIKEYV2 target);
    void inject(ru.sylarix.express.hardware.ble.manager.BLEConnectivityMasterManager target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider.Dependencies target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyStateOperationJobProvider target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IkeyEmulateShortKeyJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IkeyJobFlowProvider.Dependencies target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IkeyPeriodicIKeyTask target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.UpdateIKeyFirmwareJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.EmulateLongKeyODV2JobProvider target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.EmulateShortKeyV2JobProvider target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.IKeyV2StateOperationJobProvider target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.IkeyV2JobFlowProvider.Dependencies target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.IkeyV2PeriodicIKeyTask target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.shared.DuplicatorDFInfoJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.shared.EventJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.shared.RequestDumpJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.shared.dfu.Gen3DuplicatorUpdateDeviceJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.smkey.SMKeyEventReceiveJobProvider target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.tmd5s.BigDataReceiveJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.tmd5s.RequestDeviceInfoJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.ble.tmd5s.SwitchReadModeJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFBootloaderJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFJobProvider.Dependencies target);
    void inject(ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFUpdateFirmwareJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.nfc.NFCJobFlowProvider.Dependencies target);
    void inject(ru.sylarix.express.hardware.kco.impl.ui.ToastNotificationJob target);
    void inject(ru.sylarix.express.hardware.kco.impl.usb.TMDJobFlowProvider.Dependencies target);
    void inject(ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoUpdateFirmwareJob target);
    void inject(ru.sylarix.express.services.downloader.DownloadService target);
}
