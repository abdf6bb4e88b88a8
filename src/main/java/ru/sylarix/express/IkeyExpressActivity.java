package ru.sylarix.express;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import dagger.Lazy;

import io.reactivex.disposables.CompositeDisposable;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Named;

import net.talsaren.kab.utility.Hex;

import ru.sylarix.express.activitylayer.AbstractJobFlowActivity;
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController;
import ru.sylarix.express.activitylayer.navigation.menu.MenuControllerFactory;
import ru.sylarix.express.database.ExternalDatabaseUI;
import ru.sylarix.express.device.state.raw.BatteryOptimisationIsIgnoredLiveData;
import ru.sylarix.express.gps.IKeySmartKeyService;
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel;
import ru.sylarix.express.gps.livedata.SmartKeyRequirementsViewModel;
import ru.sylarix.express.hardware.IDeviceFilterRepository;
import ru.sylarix.express.hardware.MasterDeviceManager;
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice;
import ru.sylarix.express.hardware.state.HWKey;
import ru.sylarix.express.ikeysql.internal.FilterModel;
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository;
import ru.sylarix.express.mvp.abs.IIKeyFragment;
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment;
import ru.sylarix.express.mvp.abs.IOnFocusChangedFragmentListener;
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarksListFragment;
import ru.sylarix.express.mvp.database.external.house.HousesFragment;
import ru.sylarix.express.mvp.database.external.street.StreetsFragment;
import ru.sylarix.express.mvp.database.external.tools.connection_manager.DatabaseConnectionManagerTaskLiveData;
import ru.sylarix.express.mvp.database.mfck.MifareCryptoKeyListFragment;
import ru.sylarix.express.mvp.device.connect.manager.DeviceManagerFragment;
import ru.sylarix.express.mvp.device.console.ConsoleFragment;
import ru.sylarix.express.mvp.device.main.MainDeviceFragment;
import ru.sylarix.express.mvp.device.nfc.main.NFCMainFragment;
import ru.sylarix.express.mvp.documents.EulaFragment;
import ru.sylarix.express.mvp.documents.PrivacyPolicyFragment;
import ru.sylarix.express.mvp.documents.VisitIkeyRuFragment;
import ru.sylarix.express.mvp.keys.acbcalc.MABContract;
import ru.sylarix.express.mvp.keys.acbcalc.MABFragment;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFragment;
import ru.sylarix.express.mvp.settings.main.SettingsFragment;
import ru.sylarix.express.mvp.smart.SmartKeyFragment;
import ru.sylarix.express.mvp.updates.UpdatesManagerFragment;
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostFragment;
import ru.sylarix.express.navigation.Destination;
import ru.sylarix.express.preferences.DatabaseSearchSetting;
import ru.sylarix.express.preferences.PrivacyPolicyPreference;
import ru.sylarix.express.preferences.ViewSettings;
import ru.sylarix.express.preferences.observable.DebugScreenEnabledPreference;
import ru.sylarix.express.services.http.core.util.InternetAccessibilityManager;
import ru.sylarix.express.utils.DocWebDialogManager;
import ru.sylarix.express.utils.IntentRouter;
import ru.sylarix.express.utils.WakeLock;
import ru.sylarix.express.utils.ble.ScannerViewModel;
import ru.sylarix.express.utils.ext.ActivityExtensions;
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry;
import ru.sylarix.express.utils.permissions.IFeaturePermissionController;
import ru.sylarix.express.utils.saf.FileSaver;
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants;
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil;
import ru.sylarix.express.utils.share.IKeyShareFacade;
import ru.sylarix.express.view.ToolbarMenuItemMessage;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.AppUpdateAvailableLiveData;
import ru.sylarix.express.view.model.RequestedFileLiveData;
import ru.sylarix.express.view.model.ScreenHeightLiveData;
import ru.sylarix.keys.Key;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

public class IkeyExpressActivity extends AbstractJobFlowActivity {

    /**
     * This is the window in milliseconds in which a second back press leaves the activity.
     */
    private static final long BACK_DOUBLE_TAP_TIME_WINDOW = 3000;

    private static final int CONTAINER_ID = R.id.ugps_main_fragment;
    @Inject
    Lazy<WakeLock> wakeLock;
    @Inject
    ViewSettings viewSettings;
    @Inject
    MasterDeviceManager masterDeviceManager;
    @Inject
    @Named("Filter iKey")
    FilterModel iKeyFilterModel;
    @Inject
    PrivacyPolicyPreference ppPreference;
    @Inject
    DocWebDialogManager docWebDialogManager;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    Intent gpsServiceIntent;

    ///////////////////////
    // GPS SERVICE SECTION
    ///////////////////////
    private final ServiceConnection gpsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            l.d("Disconnected from GPSLoggingService from IkeyExpressActivity");
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            l.d("Connected to GPSLoggingService from IkeyExpressActivity");
        }
    };

    @Inject
    BatteryOptimisationIsIgnoredLiveData batteryOptimisationIsIgnoredLiveData;

    @Inject
    ExternalDatabaseUI databaseUI;
    @Inject
    ScannerViewModel scannerViewModel;
    @Inject
    DatabaseSearchSetting searchQuerySetting;
    @Inject
    CachedDeviceFilterAdapterRepository cachedDeviceFilterAdapterRepository;
    @Inject
    IntentRouter intentRouter;

    @Inject
    DatabaseConnectionManagerTaskLiveData dbTasks;

    @Inject
    InternetAccessibilityManager internetAccessibilityManager;

    @Inject
    DebugScreenEnabledPreference debugScreenEnabledPreference;

    @Inject
    RequestedFileLiveData requestedFileLiveData;

    @Inject
    FeaturePermissionControllerRegistry featurePermissionControllerRegistry;

    @Inject
    SmartKeyRequirementsViewModel smartKeyRequirementsViewModel;
    @Inject
    SmartKeyLiveDataModel smartKeyLiveDataModel;
    private boolean serviceBind = false;
    /**
     * The observer fires on every delivered permission value, including the redelivery after each
     * onStart. The serviceBind flag is set before starting, so the service is started and bound at
     * most once per activity instance, even if starting throws.
     */
    private final Observer<Boolean> locationServicesObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                // Start and bind the smart key service only once
                if (!serviceBind) {
                    serviceBind = true;
                    gpsServiceIntent = new Intent(IkeyExpressActivity.this, IKeySmartKeyService.class);
                    try {
                        // The service is started with the application context but bound with the
                        // activity. The binding therefore follows this activity and is released in
                        // onDestroy.
                        ContextCompat.startForegroundService(getApplicationContext(), gpsServiceIntent);
                        bindService(gpsServiceIntent, gpsServiceConnection, BIND_AUTO_CREATE);
                    } catch (Throwable thr) {
                        l.e("Error starting service", thr);
                    }
                }
            }
        }
    };

    /**
     * Forces a font scale of 1.0 whatever the user's system setting. It mutates the given
     * configuration. scaledDensity is set equal to density, so a density of 2.75 gives 2.75
     * instead of 3.575 at a user scale of 1.3.
     */
    public void adjustFontScale(Configuration configuration) {
        configuration.fontScale = (float) 1.0;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    @Nullable
    private Fragment currentFragment() {
        // Returns the first visible fragment in manager order, or null when none is visible.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible())
                return f;
        }
        return null;
    }

    @Inject
    AppUpdateAvailableLiveData appUpdateAvailableLiveData;
    boolean skipOnDrawerItem = false;

    public AtomicReference<String> keepCacheFile = new AtomicReference<>("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection and the helpers below are set up before super.onCreate, which restores
        // fragments that may reach into this activity.
        IkeyExpressApplication.getUIComponent().inject(this);

        // Reset stored search query
        searchQuerySetting.setSearchQuery(null);

        setRequestedOrientation(viewSettings.getScreenOrientation());

        fileSaver = new FileSaver(l, getBaseContext());

        importUtil = new DumpImportUtil(getBaseContext(), requestedFileLiveData, l);

        super.onCreate(savedInstanceState);
        adjustFontScale(getResources().getConfiguration());
        setContentView(R.layout.ugps_activity_main);

        mainView = findViewById(R.id.ikey_main_view);

        int h;

        // This is the full window height including system bars. API 30+ reads the current window
        // bounds, and older versions read the real display metrics. The insets are subtracted
        // later in the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            h = getWindowManager().getCurrentWindowMetrics().getBounds().height();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            h = displayMetrics.heightPixels;
        }

        Window w = getWindow();
        WindowCompat.setDecorFitsSystemWindows(w, false);

        final int screenHeight = h;

        // Content is drawn edge to edge, so insets are applied by hand. The sides use the larger
        // of the navigation bar and cutout insets. The bottom uses the larger of the system bars
        // and the IME, so the keyboard pushes content up. The insets are returned unconsumed, so
        // children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInsets) -> {
            // get system windows insets
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // get IME windows insets
            Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());

            //get navigation bar insets
            Insets navbarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());

            //get notch ~ cutout display insets
            Insets displayCutoutInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout());

            //set padding
            mainView.setPadding(
                    Math.max(navbarInsets.left, displayCutoutInsets.left),
                    systemBars.top,
                    Math.max(navbarInsets.right, displayCutoutInsets.right),
                    Math.max(systemBars.bottom, imeInsets.bottom));

            //set up screen height ignoring any system hints (except IME, which changes screen height)
            screenHeightLiveData.setValue(screenHeight - systemBars.top - Math.max(systemBars.bottom, imeInsets.bottom));

            return windowInsets;
        });


        initHexKeyboard();

        View mainFragmentsContainer = mainView.findViewById(R.id.ugps_main_fragment);
        mainContainer = mainFragmentsContainer;

        Toolbar toolbar = findViewById(R.id.ikey_toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Enable toolbar back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(icons.get().getCommonIcons().menu());
        }

        fragmentManager = getSupportFragmentManager();

        // The default filter is inserted only when the cached snapshot already holds filters. A
        // missing snapshot throws in requireNonNull and is only logged.
        try {
            final IDeviceFilterRepository.FiltersSnapshot fl =
                    (IDeviceFilterRepository.FiltersSnapshot) cachedDeviceFilterAdapterRepository.getDeviceFilters().getValue();
            if (!Objects.requireNonNull(fl).getFilterModels().isEmpty()) {
                cachedDeviceFilterAdapterRepository.insert(iKeyFilterModel);
            }

        }  catch (Throwable thr) {
            l.e("Error while inserting default device filters into cached device filter repository...");
        }

        // Prepare main menu
        mainMenu.applyMenuDependencies(this, debugScreenEnabledPreference, R.id.main_menu_host, CONTAINER_ID,
                appUpdateAvailableLiveData, () -> !Objects.requireNonNull(smartKeyRequirementsViewModel.getRequirementsLiveData().getValue()).toFailedRequirements().hasUnsatisfiedNecessaryRequirements(), smartKeyLiveDataModel
        );
        mainMenu.setVersionString("2.1.1-p", R.color.colorPrimaryDark, viewSettings.getScreenOrientation() == SCREEN_ORIENTATION_PORTRAIT);
        mainMenu.createMenu(toolbar, savedInstanceState, this::onMenuItemClicked);

        // Prepare fragments
        Intent intent = getIntent();
        // After recreation, fragments restored by the manager are reused by their tag. Otherwise
        // new instances are made. The tags match those used in transactMainFragment.
        databaseFragment = (StreetsFragment) fragmentManager.findFragmentByTag(StreetsFragment.class.getCanonicalName());
        if (databaseFragment == null) databaseFragment = new StreetsFragment();
        bookmarksFragment = (BookmarksListFragment) fragmentManager.findFragmentByTag(BookmarksListFragment.class.getCanonicalName());
        if (bookmarksFragment == null) bookmarksFragment = new BookmarksListFragment();

        firmwareFragment = (UpdatesManagerFragment) fragmentManager.findFragmentByTag(UpdatesManagerFragment.class.getCanonicalName());
        if (firmwareFragment == null) firmwareFragment = new UpdatesManagerFragment();

        deviceFragment = (MainDeviceFragment) fragmentManager.findFragmentByTag(MainDeviceFragment.class.getCanonicalName());
        if (deviceFragment == null) deviceFragment = new MainDeviceFragment();

        keyDiffFragment = (KeyDiffFragment) fragmentManager.findFragmentByTag(KeyDiffFragment.class.getCanonicalName());
        if (keyDiffFragment == null) keyDiffFragment = new KeyDiffFragment();
        consoleFragment = (ConsoleFragment) fragmentManager.findFragmentByTag(ConsoleFragment.class.getCanonicalName());
        if (consoleFragment == null) consoleFragment = new ConsoleFragment();
        nfcFragment = (NFCMainFragment) fragmentManager.findFragmentByTag(NFCMainFragment.class.getCanonicalName());
        if (nfcFragment == null) nfcFragment = new NFCMainFragment();

        onlineDbFragment = (OnlineDbHostFragment) fragmentManager.findFragmentByTag(OnlineDbHostFragment.class.getCanonicalName());
        if (onlineDbFragment == null) onlineDbFragment = new OnlineDbHostFragment();

        // Process intent
        Runnable onBadOpen = () -> {
            if (savedInstanceState == null)
                transactMainFragment(deviceViewModel.hasConnection() ? new MainDeviceFragment() : new DeviceManagerFragment());
            else if (getCurrentFragmentClass() == MainDeviceFragment.class) {
                ICompatibleDevice device = deviceViewModel.get();

                // No connection.
                if (device == null || !device.isConnected())
                    transactMainFragment(new DeviceManagerFragment());
            }
        };

        processIntent(intent, onBadOpen, onBadOpen, true);
    }

    /**
     * This is synchronized with transactMainFragment, so the icon update reads a settled current
     * fragment class.
     */
    @Override
    protected synchronized void updateConnectionMenuItem(@Nullable Drawable mainMenuHomeIcon, @Nullable Drawable drawerMenuDeviceIcon, @Nullable String deviceName, @Nullable String connectionDetails) {
        mainMenu.updateMainMenuHomeIcon(mainMenuHomeIcon, drawerMenuDeviceIcon, deviceName, connectionDetails, getCurrentFragmentClass() == DeviceManagerFragment.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent never changes the screen for unknown or malformed links. firstCreation is
        // false, so USB auto-connect is skipped.
        processIntent(intent, () -> {
        }, () -> {
        }, false);
    }

    @Override
    protected void showBadInternetBubble(CharSequence chars) {


    }

    /**
     * NFC intents are consumed by the superclass before any routing. ifUnknown runs only for
     * unmatched ids, while ifUnknownOnFirstCreate also runs for malformed links and share tokens.
     */
    private void processIntent(Intent intent, Runnable ifUnknown,
                               Runnable ifUnknownOnFirstCreate, boolean firstCreation) {
        if (super.consumeNFCIntent(intent))
            return;

        IntentRouter.Action action = intentRouter.getActionForIntent(intent);

        switch ((int) action.getId()) {
            case -2:
                ifUnknownOnFirstCreate.run();
                ActivityExtensions.Companion.shortMessage(
                        this,
                        MessageFormat.format(
                                getString(R.string.main_intent_err_link_has_no_token),
                                ((IntentRouter.Action.NoTokenProvidedMalformedURI) action).getLink()
                        )
                );
                break;

            case -1:
                ifUnknownOnFirstCreate.run();
                ActivityExtensions.Companion.shortMessage(
                        this,
                        MessageFormat.format(
                                getString(R.string.main_intent_err_link_malformed),
                                ((IntentRouter.Action.UnknownPathMalformedURI) action).getLink()
                        )
                );
                break;

            case 0:
            case 1:
                setMainMenuFragment(4L);
                break;

            case 2:
                ifUnknownOnFirstCreate.run();
                String token = ((IntentRouter.Action.AddKeyFromIKShare) action).getToken();
                ikeyShareFacade.getKey(new IKeyShareFacade.GetKeyCommand(this, token));
                break;

            case 3:
                String path = ((IntentRouter.Action.OpenDatabase) action).getPath();
                openDatabaseFragmentWithPath(path);
                break;

            case 4:
                // The callback is moved to the UI thread. The toast appears only while resumed,
                // but the imported key is always submitted.
                importUtil.importFileDirectly(this, null, intent, (activity, model, t) -> activity.runOnUiThread(() -> {
                    if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        ActivityExtensions.Companion.shortMessage(activity, R.string.ie_dump_file_imported);
                    }
                    importedKeyLiveData.submit("IkeyExpressActivity", model);
                }));
                break;

            case 5:
                // If user launched application by provisioning usb device, we should
                // automatically connect that device, but not as second intent.
                if (firstCreation) {
                    masterDeviceManager.connectDevice(((IntentRouter.Action.ConnectUSBDevice) action).getAppDevice());
                    setMainMenuFragment(1L);
                }
                break;
            case 6:
                // The balance is refreshed whatever the payment status is.
                userBalanceRepo.update(true);
                boolean status = ((IntentRouter.Action.PaymentStatus) action).getStatus();
                if (status) {
                    ActivityExtensions.Companion.shortMessage(this, getString(R.string.af_payment_success));
                } else {
                    ActivityExtensions.Companion.shortMessage(this, getString(R.string.af_payment_was_cancelled));
                }
                break;

            default:
                ifUnknown.run();
                l.w("Provided intent without data");
                break;
        }
    }

    /**
     * The work runs 200 ms later on the UI thread. The task is applied first, and the menu
     * switches only if the streets screen is not already showing.
     */
    public void openDatabaseFragmentWithPath(String path) {
        Runnable run = () -> runOnUiThread(
                () -> {
                    dbTasks.applyTask(path);
                    if (getCurrentFragmentClass() != StreetsFragment.class)
                        setMainMenuFragment(2L);
                }
        );

        new Handler().postDelayed(run, 200);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // LiveData redelivers its latest value on every start. The serviceBind flag keeps that
        // from restarting the service.
        featurePermissionControllerRegistry.getPermissionsViewModel().getFineOrCoarseLocationPermission().observe(this, locationServicesObserver);
    }

    @Override
    protected void onStop() {
        // This removes every observer this activity owns on that LiveData, not only
        // locationServicesObserver.
        featurePermissionControllerRegistry.getPermissionsViewModel().getFineOrCoarseLocationPermission().removeObservers(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Debug.stopMethodTracing();

        batteryOptimisationIsIgnoredLiveData.update();

        scannerViewModel.getActivityResumed().setValue(true);
        mainMenu.mainMenuOnResume();

        // ppShown keeps repeated resumes from stacking dialogs. It is reset only when the user
        // accepts.
        if (ppPreference.shouldShowPP(1) && (!ppShown)) {
            docWebDialogManager.showWebViewDialog(
                this, "privacy_policy", false, (di, i) -> {
                    ppPreference.setPPConfirmed(1);
                    ppShown = false;
                    di.dismiss();
                }, getString(R.string.wv_privacy_policy_accept_and_continue)
            );
            ppShown = true;
        }

        // clear() disposes current subscriptions but still accepts new ones afterwards.
        compositeDisposable.clear();

        // Deletes cached dump files except the one named in keepCacheFile.
        DumpImportExportConstants.Companion.deleteCache(this, keepCacheFile.get());
    }

    @Override
    protected void onPause() {
        scannerViewModel.getActivityResumed().setValue(false);

        // The wake lock is released whenever the activity leaves the foreground.
        wakeLock.get().releaseIfAny();
        mainMenu.mainMenuOnPause();
        compositeDisposable.clear();

        // Errors here are only printed, so super.onPause always runs.
        try {
            ikeyShareFacade.onPaused();
        } catch (Throwable thr) {
            thr.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Unbinding is attempted only after a bind was tried. Any throw, including when that
            // bind failed, is ignored so super.onDestroy still runs.
            if (serviceBind)
                unbindService(gpsServiceConnection);
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;

        // Update connection menu icon
        updateActionBarIcon(R.id.action_device_status, iconForDeviceState(deviceViewModel.get()));
        // The proxy status item shows the state of the proxy; a tap opens the proxy dialog.
        updateActionBarIcon(R.id.action_proxy_status, iconForNetState(proxyStateLiveData.getValue()));
        updateActionBarTitle(R.id.action_proxy_status, titleForNetState(proxyStateLiveData.getValue()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button toggles the drawer instead of navigating up, matching the menu icon set
        // in onCreate.
        if (id == android.R.id.home) {
            mainMenu.switchMainMenu();
            return true;
        }

        if (id == R.id.action_proxy_status) {
            showProxyDialog(this::onProxyDialogConfirmed);
            return true;
        }

        if (id == R.id.action_device_status) {
            mainMenu.updateMenuSelection(1L);
            transactMainFragment(new DeviceManagerFragment());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onProxyDialogConfirmed(DialogInterface dialogInterface, int i) {
        proxyControlLiveData.setValue(true);
        dialogInterface.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Order matters. An open snackbar is dismissed first, then an open drawer is closed, and
        // only then does the fragment or the double-tap rule get the press.
        if (snackbar != null && snackbar.isShown()) {
            try {
                snackbar.dismiss();
            } catch (Throwable thr) {
                thr.printStackTrace();
            }

            return;
        }

        if (mainMenu.isMainMenuOpened()) {
            mainMenu.closeMainMenu();
            return;
        }

        // The cast relies on the visible fragment implementing IIKeyFragment, and
        // transactMainFragment only adds such fragments. With nothing visible, back does nothing.
        IIKeyFragment f = (IIKeyFragment) currentFragment();
        if (f == null) return;
        if (f.shouldOnBackPressBeProcessedByFragment())
            f.onBackPressed();
        else {
            // On the first press the timer is -1, so it is moved 5000 ms into the past to fall
            // outside the window. For example, a press at 10000 sets it to 5000. The difference is
            // 5000, which is at least 3000, so only the prompt shows and the timer becomes 10000.
            // A second press at 12000 gives 2000, which is under 3000, so the default back
            // handling runs.
            if (backDoubleTapTimer < 0) backDoubleTapTimer = System.currentTimeMillis() - (BACK_DOUBLE_TAP_TIME_WINDOW + 2000);

            if (System.currentTimeMillis() - backDoubleTapTimer < BACK_DOUBLE_TAP_TIME_WINDOW)
                super.onBackPressed();
            else {
                backDoubleTapTimer = System.currentTimeMillis();
                ActivityExtensions.Companion.shortMessage(this, R.string.aw_are_you_shure);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The menu controller returns the bundle that is handed to the superclass.
        Bundle managedBundle = mainMenu.onMainMenuSaveInstanceState(savedInstanceState);

        try {
            super.onSaveInstanceState(managedBundle);
        } catch (Throwable thr) {
            l.e("onSaveInstanceState error:", thr);
        }
    }

    /**
     * Drawer click handler. When skipOnDrawerItem is set, one click is swallowed and the flag
     * resets. It always returns false.
     */
    private boolean onMenuItemClicked(long id) {

        if (skipOnDrawerItem) {
            skipOnDrawerItem = false;
            return false;
        }

        switch ((int) id) {
            case 1:
                if (deviceViewModel.hasConnection()) {
                    transactMainFragment(deviceFragment);
                    break;
                }
                transactMainFragment(new DeviceManagerFragment());
                break;

            case 2:
                // Choosing the database while on houses returns to streets and wipes the saved
                // houses state. Otherwise a saved houses state reopens houses for its street under
                // the "SP" key. If reading the state fails, streets opens.
                final Fragment f = currentFragment();
                if (f instanceof HousesFragment) {
                    ((HousesFragment) f).dismissState();
                    transactMainFragment(databaseFragment);
                    databaseUI.wipeHousesState();
                } else {
                    try {
                        final ExternalDatabaseUI.Model m = databaseUI.getValue();
                        final ExternalDatabaseUI.HousesState s = m != null ? m.getHousesState() : null;
                        if (s == null) {
                            transactMainFragment(databaseFragment);
                        } else {
                            final Bundle b = new Bundle();
                            b.putString("SP", s.getStreet());
                            Fragment fl = new HousesFragment();
                            fl.setArguments(b);
                            transactMainFragment(fl);
                        }
                    } catch (Throwable thr) {
                        l.i("Failed to get state database UI state.");
                        transactMainFragment(databaseFragment);
                    }
                }
                break;

            case 3:
                transactMainFragment(bookmarksFragment);
                break;

            case 4:
                transactMainFragment(new SmartKeyFragment());
                break;

            case 7:
                transactMainFragment(new SettingsFragment());
                break;

            case 8:
                transactMainFragment(new VisitIkeyRuFragment());
                break;

            case 9:
                transactMainFragment(new EulaFragment());
                break;

            case 11:
                transactMainFragment(new PrivacyPolicyFragment());
                break;

            case 12:
                transactMainFragment(firmwareFragment);
                break;

            case 15:
                transactMainFragment(keyDiffFragment);
                break;

            case 16:
                final MABFragment mab = new MABFragment();
                mab.setArguments(
                        new Destination.MainDestination(
                                16L,
                                new MABContract.Params(
                                        "FF0780",
                                        null
                                ).toBundle(),
                                new Destination.MainDestination(1L, null, null).toBundle()
                        ).toBundle()
                );
                transactMainFragment(mab);
                break;

            case 17:
                transactMainFragment(consoleFragment);
                break;

            case 18:
                transactMainFragment(nfcFragment);
                break;

            case 19:
                transactMainFragment(onlineDbFragment);
                break;

            default:
                break;
        }

        // This runs for every handled id, including ids with no case.
        mainMenu.removeMiniDrawerSelectionOnSecondarySelected(id);

        return false;
    }

    /**
     * The arguments are stored by id before switching. A null bundle is stored as well.
     */
    public final void setMainMenuFragment(long id, @Nullable Bundle arguments) {
        mainParams.put(id, arguments);
        setMainMenuFragment(id);
    }

    public final void setMainMenuFragment(long id) {
        mainMenu.setMainMenuFragment(id);
    }

    public final boolean compareAndSetMainMenuFragment(long expect, long update) {
        return mainMenu.compareAndSetMainMenuFragment(expect, update);
    }

    public final void setGpsMenuSwitch(boolean isEnabled) {
        mainMenu.setGpsMenuSwitch(isEnabled);
    }

    /**
     * Shows f in the single main container. Every visible added fragment is hidden first. The
     * current one is also removed unless it is an IIKeyPersistentFragment, which is kept hidden so
     * its state survives, or f itself (a reselected screen), which is shown again. The scanner's
     * active screen is set before the type check, so it changes even when f is rejected below.
     */
    public final synchronized void transactMainFragment(Fragment f) {
        ScannerViewModel.ActiveScreen s;

        s = ScannerViewModel.ActiveScreen.NONE.INSTANCE;

        if (f instanceof DeviceManagerFragment)
            s = ScannerViewModel.ActiveScreen.SCANNER.INSTANCE;

        if (f instanceof UpdatesManagerFragment)
            s = ScannerViewModel.ActiveScreen.DFU.INSTANCE;

        scannerViewModel.getActiveScreen().setValue(s);

        Fragment curr = currentFragment();

        if (f instanceof IIKeyFragment) {
            int title = ((IIKeyFragment) f).getFragmentTitle();
            try {
                if (title > 0) {
                    Objects.requireNonNull(getSupportActionBar()).setTitle(title);
                } else {
                    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.app_name_express);
                }
            } catch (NullPointerException err) {
                l.e("Failed to set action bar title", err);
            }
            // Any MainDeviceFragment request is redirected to the held deviceFragment, and a fresh
            // instance passed in is dropped. deviceFragment itself is replaced only in
            // onDeviceConnected.
            if (f instanceof MainDeviceFragment) {
                Fragment tmp = deviceFragment;
                if (tmp != null) f = tmp;
            }

            // Start transact
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (curr != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment.isAdded() && fragment.isVisible()) {
                        transaction.hide(fragment);
                    }
                }
                if (!(curr instanceof IIKeyPersistentFragment) && curr != f) {
                    transaction.remove(curr);
                }
            }

            if (f instanceof IIKeyPersistentFragment) {
                // Persistent fragments are looked up by their canonical class name, so at most one
                // instance per class lives in the manager. An existing one takes over f's
                // arguments and is shown, and f itself is never added.
                Fragment persFrag = fragmentManager.findFragmentByTag(f.getClass().getCanonicalName());
                if (persFrag != null) {
                    persFrag.setArguments(f.getArguments());
                    transaction.show(persFrag);
                } else {
                    if (!f.isAdded()) {
                        // The tag must be the canonical class name so that the findFragmentByTag
                        // lookups in onCreate find this instance after recreation.
                        transaction.add(CONTAINER_ID, f,
                                ((IIKeyFragment) f).getClass().getCanonicalName());
                    } else
                        transaction.show(f);
                }
            } else {
                if (!f.isAdded()) {
                    transaction.add(CONTAINER_ID, f,
                            ((IIKeyFragment) f).getClass().getCanonicalName());
                } else {
                    transaction.show(f);
                }
            }

            transaction.commit();
        } else {
            l.e("Bad fragment for IkeyExpressActivity#transactMainFragment, should be instance of IIKeyFragment, fragment is "
                    + f.getClass().getCanonicalName());
        }
    }

    private void onBadInternetBubbleClicked(View v) {
        if (toolbarMessage != null)
            try {
                toolbarMessage.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        toolbarMessage = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment f = currentFragment();
        if (f == null) return;
        if (f instanceof IOnFocusChangedFragmentListener)
            ((IOnFocusChangedFragmentListener) f).onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDeviceConnected() {
        // This must be computed before the removal below, because afterwards the old
        // deviceFragment is no longer added. It is true when the device screen or the device
        // manager screen is showing.
        boolean immediate =
                (deviceFragment != null && deviceFragment.isAdded() && (!deviceFragment.isHidden()))
                        || getCurrentFragmentClass() == DeviceManagerFragment.class;

        // Remove current device fragment
        final FragmentTransaction trx = fragmentManager.beginTransaction();
        if (deviceFragment != null && fragmentManager.findFragmentByTag(deviceFragment.getClass().getCanonicalName()) != null)
            trx.remove(deviceFragment);
        // commitNow applies the removal synchronously, so the old instance is gone before the new
        // one is added under the same tag.
        trx.commitNow();

        // A fresh device fragment is created on every connection, so the device screen starts from
        // a clean state.
        deviceFragment = new MainDeviceFragment();

        if (immediate)
            transactMainFragment(deviceFragment);
        else if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ICompatibleDevice device = deviceViewModel.get();
            final String name = device != null ? device.getName() : null;

            if (name != null)
                ActivityExtensions.Companion.shortMessage(this, MessageFormat.format(getString(R.string.cs_device_connected), name));
        }
    }

    @Override
    protected void onNoDeviceConnection() {
        // Only an added device fragment is told about the lost connection.
        if (deviceFragment != null && deviceFragment.isAdded())
            deviceFragment.onNoConnection();
    }

    public Class<? extends Fragment> getCurrentFragmentClass() {
        final Fragment f = currentFragment();
        return f == null ? null : f.getClass();
    }

    @Override
    protected void updateActionBarIcon(int id, Drawable icon) {
        try {
            if (menu != null && icon != null)
                menu.findItem(id).setIcon(icon);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    @Override
    protected void updateActionBarTitle(int id, String title) {
        if (menu != null) menu.findItem(id).setTitle(title);
    }

    ////////////////////////
    // NFC/USB HANDLERS
    ////////////////////////
    @Override
    public void keyLoadedEvent(HWKey s) {
        // The snackbar appears only while resumed and off the device screen. It stays until closed
        // or dismissed by back, and tapping its body opens the save dialog. A newer key replaces
        // the held snackbar reference.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED
                && getCurrentFragmentClass() != MainDeviceFragment.class) {
            final String msg = MessageFormat.format(
                    getString(R.string.main_key_received_pattern),
                    Key.keyForDatabaseId(s.getKeysModel().keyType.intValue()).localizedName(this),
                    Hex.toPrettyHexString(s.getKeysModel().code));

            snackbar = Snackbar.make(mainView, msg, Snackbar.LENGTH_INDEFINITE);
            View v = snackbar.getView();
            v.setBackgroundColor(UIIcons.COLOR_MAIN);
            v.setClickable(true);
            v.setOnClickListener(v1 -> IkeyExpressApplication.getUIComponent().saveKeyFacade().show(
                    this, s.getKeysModel(), 1L
            ));
            snackbar.setAction(getString(R.string.cs_close), v1 -> snackbar.dismiss());
            snackbar.show();
        }
    }

    @Override
    public void keyImportedEvent(HWKey s) {
        // Imported keys open the save dialog only while resumed. Otherwise they are dropped here.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)
            IkeyExpressApplication.getUIComponent().saveKeyFacade().show(
                    this, s.getKeysModel(), 1L
            );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The first controller that handles the result stops the loop. The superclass always sees
        // the result first.
        for (IFeaturePermissionController controller : featurePermissionControllerRegistry.controllers()) {
            if (controller.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
                return;
            }
        }
    }

    @Inject
    IKeyShareFacade ikeyShareFacade;
    private StreetsFragment databaseFragment;
    private BookmarksListFragment bookmarksFragment;
    private ConsoleFragment consoleFragment;
    private UpdatesManagerFragment firmwareFragment;
    private KeyDiffFragment keyDiffFragment;
    private MainDeviceFragment deviceFragment;
    private NFCMainFragment nfcFragment;
    private OnlineDbHostFragment onlineDbFragment;
    private FragmentManager fragmentManager;
    private Menu menu;
    public IMenuController mainMenu = MenuControllerFactory.create();
    private boolean ppShown = false;

    private View mainView;
    private final HashMap<Long, Bundle> mainParams = new HashMap<>();
    private Snackbar snackbar;
    private long backDoubleTapTimer = -1L;

    private FileSaver fileSaver;
    private DumpImportUtil importUtil;

    private ToolbarMenuItemMessage toolbarMessage;

    @Inject
    ScreenHeightLiveData screenHeightLiveData;

    View mainContainer;

    public FileSaver getFileSaver() {
        return fileSaver;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        // Results claimed by a permission controller go to the superclass only and skip the cases
        // below.
        for (IFeaturePermissionController controller : featurePermissionControllerRegistry.controllers()) {
            if (controller.onActivityResult(requestCode, resultCode, resultData)) {
                super.onActivityResult(requestCode, resultCode, resultData);
                return;
            }
        }

        // File-pick results for 1491 and 3491 are delivered only when the matching fragment is
        // visible. Otherwise they are dropped.
        switch (requestCode) {        // FILE PICK RESULT
            case 1491:
                if (resultData != null && resultData.getData() != null) {

                    Fragment frag = currentFragment();

                    if (frag instanceof BookmarksListFragment) {
                        ((BookmarksListFragment) frag).onBackupFileSelected(resultData);
                    }
                }
                break;
            case 102031:
                if (resultData != null && resultData.getData() != null && resultData.getExtras() != null) {
                    String path = resultData.getExtras().getString(Intent.EXTRA_TITLE);
                    l.e("path: " + path);
                }
                break;
            case 3491:
                if (resultData != null && resultData.getData() != null) {

                    Fragment frag = currentFragment();

                    if (frag instanceof MifareCryptoKeyListFragment) {
                        ((MifareCryptoKeyListFragment) frag).onBackupFileSelected(resultData);
                    }
                }
                break;
            case 45048113:
                // Returns early so that the superclass is called exactly once for this code.
                super.onActivityResult(requestCode, resultCode, resultData);
                return;
            default:
                // Only results carrying a data URI are treated as file storage results.
                final boolean isNotFileStorageRequest = resultData == null || resultData.getData() == null;
                if (!isNotFileStorageRequest) {
                    // The pending save operation writes only when its request code matches.
                    if (fileSaver.getSaveOperationImpl() != null && fileSaver.getSaveOperationImpl().requestCode() == requestCode)
                        fileSaver.getSaveOperationImpl().saveFileAt(resultData, getApplicationContext());

                    // Posted for every code not matched above, whether or not a save matched.
                    // postValue may run from any thread, and observers see only the latest value.
                    requestedFileLiveData.postValue(new RequestedFileLiveData.RequestedFile(requestCode, resultData));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }
}
