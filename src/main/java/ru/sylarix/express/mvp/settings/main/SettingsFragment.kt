/*
 * Shows the app settings screen as a Compose view driven by one MutableStateFlow of
 * AppSettingsUiState, and keeps that state and a SettingsContract.Presenter in step. Most setting
 * lambdas in actions first copy the new value into the state, so the control moves at once, and
 * then pass it to the presenter. The View setters, which the presenter reaches through
 * attach(this), only copy values into the same state. The presenter is created in onCreateView and
 * subscribed and unsubscribed in onResume and onPause. The predefined crypto key is edited in an
 * inflated hex field tied to the activity's hex keyboard, and back presses try to close that
 * keyboard first.
 */
package ru.sylarix.express.mvp.settings.main

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.talsaren.ikey.hkb.FixedHexInputEditText
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.mvp.documents.AboutAppSettingsFragment
import ru.sylarix.express.mvp.settings.gps.GPSSettingsFragment
import ru.sylarix.express.ui.compose.themedComposeView
import ru.sylarix.express.utils.ext.ActivityExtensions

/**
 * Serves as the Compose host, the presenter's View, and a fragment whose back press first goes to
 * the hex keyboard.
 */
class SettingsFragment : Fragment(), IIKeyFragment, SettingsContract.View, IOnBackCloseHexKB {

    /**
     * Set only by the inject call in onCreateView, so the notification-settings action throws if
     * it runs before that.
     */
    @Inject
    @field:Named("package name")
    lateinit var packageName: String

    /**
     * The action lambdas read this only when they run, so building actions at field init is fine
     * as long as no action fires before onCreateView assigns it.
     */
    private lateinit var presenter: SettingsContract.Presenter

    /**
     * The screen's single source of truth; every change goes through update with a copy, so a
     * write never loses fields set by another write.
     */
    private val state = MutableStateFlow(AppSettingsUiState())
    /**
     * When its event returns true for a click value, developer mode 2 is switched on; nothing else
     * in this class reads it.
     */
    private val settingsDev2Sequence = SettingsDev2Sequence()
    /**
     * The two developer-mode-2 lambdas don't touch state, so developerMode2IsOn changes on screen
     * only when the presenter calls setDeveloperMode2IsOn back. The debug-screen toggle also calls
     * endpointsClick after saving.
     */
    private val actions = AppSettingsActions(
        onOpenGpsSettings = { ikeyActivity?.transactMainFragment(GPSSettingsFragment()) },
        onOpenAppNotificationSettings = {
            startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            )
        },
        onOpenAboutApp = { ikeyActivity?.transactMainFragment(AboutAppSettingsFragment()) },
        onCopyFirebaseUserId = {
            activity?.let { activity ->
                with(ActivityExtensions) { activity.copyTextToClipboard(presenter.getFirebaseId()) }
            }
        },
        onShouldSaveZeroSectorChange = { value ->
            state.update { it.copy(shouldSaveZeroSectorAs1k = value) }
            presenter.setShouldSaveZeroSectorAs1k(value)
        },
        onCloseSectorsChange = { value ->
            state.update { it.copy(closeClassicSectorsOnWriteOption = value) }
            presenter.setCloseClassicSectorsOnWriteOption(value)
        },
        onCloseWithPredefinedKeyChange = { value ->
            state.update { it.copy(closeClassicSectorWithPredefinedKey = value) }
            presenter.setCloseClassicSectorWithPredefinedKey(value)
        },
        onSmartKeyReverseChange = { value ->
            state.update { it.copy(reverseDisplayForSmartKeyAddressesView = value) }
            presenter.setReverseDisplayForSmartKeyAddressesView(value)
        },
        onShowDatesChange = { value ->
            state.update { it.copy(showDatesOnListElements = value) }
            presenter.setShowDatesOnListElements(value)
        },
        onUseDumpInDuplicatesChange = { value ->
            state.update { it.copy(useDumpInDuplicatesSearch = value) }
            presenter.setUseDumpInDuplicatesSearch(value)
        },
        onOrientationChange = { value ->
            state.update { it.copy(displayOrientation = value) }
            presenter.setDisplayOrientation(value)
        },
        onLoggingEnabledChange = { value ->
            state.update { it.copy(loggingEnabled = value) }
            presenter.setLoggingEnabled(value)
        },
        onShareLogs = ::shareLogs,
        onDebugScreenEnabledChange = { value ->
            state.update { it.copy(debugScreenEnabled = value) }
            presenter.setDebugScreenEnabled(value)
            presenter.endpointsClick()
        },
        onShowBootloaderExitButtonChange = { value ->
            state.update { it.copy(showBootloaderExitButton = value) }
            presenter.setShowBootloaderExitButton(value)
        },
        onMkDevTwoOff = { presenter.setDeveloperMode2IsOn(false) },
        onMkDevTwoClick = { value ->
            if (settingsDev2Sequence.event(value)) presenter.setDeveloperMode2IsOn(true)
        },
        onSaveOnlineResultsChange = { value ->
            state.update { it.copy(saveSecureModuleOnlineResultsToBookmarks = value) }
            presenter.setSaveSMKeyOnlineResultsToBookmarks(value)
        },
        onHardnestedChange = { value ->
            state.update { it.copy(useHardnestedOnNestedWithThousandsCandidates = value) }
            presenter.setUseHardnestedOnNestedWithThousandsCandidates(value)
        },
        onInternetHealthChange = { value ->
            state.update { it.copy(checkInternetHealth = value) }
            presenter.setCheckInternetHealth(value)
        },
        onSwitchProxyOnStartupChange = { value ->
            state.update { it.copy(switchProxyOnStartup = value) }
            presenter.setSwitchProxyOnStartup(value)
        }
    )
    /**
     * Holds the live editor so release can be matched by identity and onDestroyView can unregister
     * it from the hex keyboard.
     */
    private var cryptoKeyInput: FixedHexInputEditText? = null
    /**
     * Set while update writes text into the field, so the TextWatcher ignores that echo and does
     * not store it again.
     */
    private var updatingCryptoKey = false
    /**
     * Kept so a second tap can't start another share while one is still running.
     */
    private var shareLogsJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run first, because packageName is only filled in here.
        IkeyExpressApplication.getUIComponent().inject(this)
        // attach(this) hands the fragment to the presenter as its View, and its return value is
        // the presenter that is kept.
        presenter = SettingsPresenter().attach(this)
        // The version string is formatted from the variant name (market or pro, by
        // BuildConfig.MARKET_BUILD), "2.1.1-p" and 409; debugBuild is always false here.
        state.update { it.copy(
            versionText = getString(
                R.string.app_settings_version,
                getString(
                    if (BuildConfig.MARKET_BUILD) R.string.app_settings_variant_market
                    else R.string.app_settings_variant_pro
                ),
                "2.1.1-p",
                409
            ),
            marketBuild = BuildConfig.MARKET_BUILD,
            debugBuild = false,
            // The build carries the proxy (its state is in the toolbar), so its settings show.
            vpnEnabled = true
        ) }

        // collectAsStateWithLifecycle recomposes the screen whenever state changes while the
        // view's lifecycle is at least started.
        return themedComposeView {
            AppSettingsScreen(
                state = state.collectAsStateWithLifecycle().value,
                actions = actions,
                cryptoKeyEditor = { value, enabled -> CryptoKeyEditor(value, enabled) }
            )
        }.apply {
            // Lets the embedded hex EditText take focus before the ComposeView itself does.
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
    }

    /**
     * Wraps the XML hex field in Compose. factory builds and registers it once, update syncs it
     * with state on each recomposition, and onRelease unregisters it when it leaves composition.
     */
    @Composable
    private fun CryptoKeyEditor(
        value: String,
        enabled: Boolean
    ) {
        AndroidView(
            modifier = Modifier.fillMaxWidth(),
            factory = { ctx ->
                (LayoutInflater.from(ctx)
                    .inflate(R.layout.settings_crypto_key, null, false) as FixedHexInputEditText)
                    .also { editText ->
                        cryptoKeyInput = editText
                        // If there is no activity or keyboard, the field is simply not registered.
                        ikeyActivity?.hexKeyboard?.registerInput(editText)
                        editText.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                // Skips changes caused by update's own setText.
                                if (updatingCryptoKey) return

                                // Spaces are stripped before storing, so "12 34 56 78 9A BC"
                                // becomes "123456789ABC".
                                val next = s.toString().replace(" ", "")
                                state.update { it.copy(predefinedCryptoKey = next) }
                                // Only a full 12-character value goes to the presenter; shorter
                                // partial input lives only in state.
                                if (next.length == 12) presenter.setPredefinedCryptoKey(next)
                            }

                            override fun afterTextChanged(s: Editable?) = Unit
                        })
                    }
            },
            onRelease = { editText ->
                releaseCryptoKeyInput(editText)
            },
            update = { editText ->
                editText.isEnabled = enabled
                if (editText.text.toString().replace(" ", "") != value.replace(" ", "")) {
                    // Text is compared with spaces removed, so "1234" against "12 34" triggers no
                    // setText. Calling setText on every recomposition would reset the cursor and
                    // fire the watcher. try/finally clears the flag even if setText throws.
                    try {
                        updatingCryptoKey = true
                        editText.setText(value)
                    } finally {
                        updatingCryptoKey = false
                    }
                }
            }
        )
    }

    /**
     * Ignores a view that is no longer the current one, so a newer editor keeps its keyboard
     * registration.
     */
    private fun releaseCryptoKeyInput(editText: FixedHexInputEditText) {
        if (cryptoKeyInput !== editText) return

        ikeyActivity?.hexKeyboard?.unregisterInput(editText)
        cryptoKeyInput = null
    }

    private fun shareLogs() {
        // A tap while a share is still active is dropped.
        if (shareLogsJob?.isActive == true) return

        // Runs in the view lifecycle scope, so the job is cancelled when the view is destroyed.
        shareLogsJob = viewLifecycleOwner.lifecycleScope.launch {
            presenter.shareLogs()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with unsubscribe in onPause, so the presenter is subscribed only while the screen
        // is resumed.
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    /**
     * These View setters only update state and never call the presenter, so a value the presenter
     * pushes does not loop back to it.
     */
    override fun setLoggingEnabled(enabled: Boolean) { state.update { it.copy(loggingEnabled = enabled) } }
    override fun setSaveSMKeyOnlineResultsToBookmarks(saveToBookmarks: Boolean) { state.update { it.copy(saveSecureModuleOnlineResultsToBookmarks = saveToBookmarks) } }
    override fun setUseHardnestedOnNestedWithThousandsCandidates(enabled: Boolean) { state.update { it.copy(useHardnestedOnNestedWithThousandsCandidates = enabled) } }
    override fun setDebugScreenEnabled(enabled: Boolean) { state.update { it.copy(debugScreenEnabled = enabled) } }
    override fun setShowBootloaderExitButton(show: Boolean) { state.update { it.copy(showBootloaderExitButton = show) } }
    override fun setUseDumpInDuplicatesSearch(useDumpInDuplicatesSearch: Boolean) { state.update { it.copy(useDumpInDuplicatesSearch = useDumpInDuplicatesSearch) } }
    override fun setReverseDisplayForSmartKeyAddressesView(reverse: Boolean) { state.update { it.copy(reverseDisplayForSmartKeyAddressesView = reverse) } }
    override fun setDisplayOrientation(orientation: Int) { state.update { it.copy(displayOrientation = orientation) } }
    override fun setShouldSaveZeroSectorAs1k(shouldSave: Boolean) { state.update { it.copy(shouldSaveZeroSectorAs1k = shouldSave) } }
    override fun setCloseClassicSectorsOnWriteOption(option: Int) { state.update { it.copy(closeClassicSectorsOnWriteOption = option) } }
    override fun setCloseClassicSectorWithPredefinedKey(closeWithPredefinedKey: Boolean) { state.update { it.copy(closeClassicSectorWithPredefinedKey = closeWithPredefinedKey) } }
    override fun setPredefinedCryptoKey(cryptoKey: String) { state.update { it.copy(predefinedCryptoKey = cryptoKey) } }
    override fun setFirebaseUserId(id: String) { state.update { it.copy(firebaseUserId = id) } }
    override fun setDeveloperMode2IsOn(isOn: Boolean) { state.update { it.copy(developerMode2IsOn = isOn) } }
    override fun setShowDatesOnListElements(show: Boolean) { state.update { it.copy(showDatesOnListElements = show) } }
    override fun setSrvIkb(str: String) { state.update { it.copy(srvIkb = str) } }
    override fun setSrvFmw(str: String) { state.update { it.copy(srvFmw = str) } }
    override fun setSrvShr(str: String) { state.update { it.copy(srvShr = str) } }
    override fun setEndpointsVisibility(visible: Boolean) { state.update { it.copy(endpointsVisible = visible) } }
    override fun setCheckInternetHealthChecked(checked: Boolean) { state.update { it.copy(checkInternetHealth = checked) } }
    override fun setSwitchProxyOnStartupChecked(checked: Boolean) { state.update { it.copy(switchProxyOnStartup = checked) } }

    /**
     * Releases before super so the hex keyboard no longer holds the field once the view is gone.
     */
    override fun onDestroyView() {
        cryptoKeyInput?.let(::releaseCryptoKeyInput)
        super.onDestroyView()
    }

    override fun getFragmentTitle(): Int {
        return R.string.mm_settings
    }

    /**
     * Returns true only when the keyboard consumed the back press; false when there is no activity
     * or keyboard.
     */
    override fun closedHexKB(): Boolean {
        return ikeyActivity?.hexKeyboard?.onBackPressed() ?: false
    }

    /**
     * Leaves for the main menu only when the back press did not just close the hex keyboard.
     */
    override fun onBackPressed() {
        if (!closedHexKB()) {
            ikeyActivity?.setMainMenuFragment(1L)
        }
    }

    /**
     * Always true, so back presses are routed to onBackPressed here.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }


}
