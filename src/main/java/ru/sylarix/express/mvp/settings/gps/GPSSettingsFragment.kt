/*
 * Backs a Compose screen for editing location-tracking settings: every value lives in one
 * MutableStateFlow of GpsSettingsUiState, which the screen collects and the actions object
 * updates. Numeric fields stay as text while being edited and are parsed only when saving builds a
 * SmartLocationSettings.Model for the presenter. The presenter must be attached in onCreateView
 * after injection. Attaching pushes the stored settings back through setValues, and reset takes
 * the presenter's default model, shows it and saves it.
 */
package ru.sylarix.express.mvp.settings.gps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.preferences.SmartLocationSettings
import ru.sylarix.express.ui.compose.themedComposeView
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.log.ILogger

class GPSSettingsFragment : Fragment(), GPSSettingsContract.View, IIKeyFragment {

    @Inject
    lateinit var l: ILogger
    private lateinit var presenter: GPSSettingsContract.Presenter
    /**
     * Single source of truth for the screen; every change goes through update, which applies each
     * edit atomically to a fresh copy of the state.
     */
    private val state = MutableStateFlow(GpsSettingsUiState())
    /**
     * These callbacks only edit in-memory UI state; nothing is persisted until save.
     */
    private val actions = GpsSettingsActions(
        gpsEnabled = { value -> state.update { it.copy(gpsEnabled = value) } },
        adaptiveAccuracy = { value -> state.update { it.copy(adaptiveAccuracy = value) } },
        keepGpsOn = { value -> state.update { it.copy(keepGpsOn = value) } },
        numberChanged = ::changeNumber,
        save = ::saveSettings,
        reset = ::resetSettings,
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection has to run first because l is lateinit, so calling setTag before this would
        // throw.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.simpleName)

        // attach calls setValues with the stored settings before returning, so state is already
        // filled when the composable first reads it.
        presenter = GPSSettingsPresenter().attach(this)
        return themedComposeView {
            GpsSettingsScreen(
                state = state.collectAsStateWithLifecycle().value,
                actions = actions,
            )
        }.apply {
            // Lets the root view take focus only when no descendant, such as a text field, wants
            // it.
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it the state flow and any unsaved edits, across
        // configuration changes; onCreateView still runs again and attaches a new presenter.
        retainInstance = true
    }

    /**
     * Stores the raw text with no validation; parsing happens only in saveSettings.
     */
    private fun changeNumber(field: GpsSettingsField, value: String) {
        state.update { current ->
            when (field) {
                GpsSettingsField.GPS_INTERVAL -> current.copy(gpsInterval = value)
                GpsSettingsField.GPS_DISTANCE -> current.copy(gpsDistance = value)
                GpsSettingsField.MINIMUM_ACCURACY -> current.copy(minimumAccuracy = value)
                GpsSettingsField.PROCESS_INTERVAL -> current.copy(processInterval = value)
                GpsSettingsField.ENHANCE_INTERVAL -> current.copy(enhanceInterval = value)
                GpsSettingsField.ITERATION_LIFETIME -> current.copy(iterationLifetime = value)
            }
        }
    }

    private fun saveSettings() {
        // Any parse failure lands in the catch. For example, a gpsInterval of "abc" makes toLong
        // throw NumberFormatException while the Model is being built, so saveValues is never
        // called and only the error message appears.
        try {
            val currentState = state.value
            presenter.saveValues(
                SmartLocationSettings.Model(
                    currentState.gpsEnabled,
                    currentState.gpsInterval.toLong(),
                    currentState.gpsDistance.toInt(),
                    currentState.networkEnabled,
                    // network interval and distance are saved with fixed values
                    200,
                    0,
                    currentState.adaptiveAccuracy,
                    currentState.minimumAccuracy.toInt(),
                    currentState.restartOnBoot,
                    currentState.keepGpsOn,
                    currentState.processInterval.toLong(),
                    currentState.enhanceInterval.toInt(),
                    currentState.iterationLifetime.toInt(),
                )
            )
            activity?.let { it.shortMessage(R.string.set_info_new_saved) }
        } catch (e: Throwable) {
            l.e("Failed to save settings", e)
            activity?.let { it.shortMessage(R.string.set_info_save_error) }
        }
    }

    private fun resetSettings() {
        try {
            // The screen is updated before the save, so if saveValues throws, the screen still
            // shows the defaults while the error message appears.
            val defaultValues = presenter.getDefaultValues()
            setValues(defaultValues)
            presenter.saveValues(defaultValues)
            activity?.let { it.shortMessage(R.string.set_info_restore_saved) }
        } catch (e: Throwable) {
            l.e("Failed to reset settings", e)
            activity?.let { it.shortMessage(R.string.set_info_save_error) }
        }
    }

    /**
     * A null field in the model leaves the current value in place; non-null numbers are turned
     * back into text for editing.
     */
    override fun setValues(settings: SmartLocationSettings.Model) {
        state.update { current ->
            current.copy(
                gpsEnabled = settings.isGPSON ?: current.gpsEnabled,
                gpsInterval = settings.systemMinGPSInterval?.toString() ?: current.gpsInterval,
                gpsDistance = settings.systemMinGPSDistance?.toString() ?: current.gpsDistance,
                networkEnabled = settings.isNetworkON ?: current.networkEnabled,
                networkInterval = settings.systemMinNetworkInterval?.toString() ?: current.networkInterval,
                networkDistance = settings.systemMinNetworkDistance?.toString() ?: current.networkDistance,
                adaptiveAccuracy = settings.adaptiveAccuracy ?: current.adaptiveAccuracy,
                minimumAccuracy = settings.minimalAccuracyToProcess?.toString() ?: current.minimumAccuracy,
                restartOnBoot = settings.isRestartOnBoot ?: current.restartOnBoot,
                keepGpsOn = settings.isKeepGPSOnBetweenFixes ?: current.keepGpsOn,
                processInterval = settings.minPoiProcessInterval?.toString() ?: current.processInterval,
                enhanceInterval = settings.maxAccuracyEnhanceInteraval?.toString() ?: current.enhanceInterval,
                iterationLifetime = settings.maxServiceIterationLifetime?.toString() ?: current.iterationLifetime,
            )
        }
    }

    override fun onBackPressed() {
        ikeyActivity?.setMainMenuFragment(7L)
    }

    override fun getFragmentTitle(): Int {
        return R.string.set_fragment_title
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }
}
