/*
 * Shows the unmet Bluetooth and location prerequisites as a Compose list hosted in a fragment
 * view, and opens a dialog to resolve an item when it is tapped. The presenter pushes each model
 * through showRequirements, which rebuilds both the list in uiFlow and the id-to-Runnable map. The
 * composable collects uiFlow and passes taps to onRequirementClick, which finds the matching
 * Runnable by item id. Presenter subscription follows resume, pause and hidden changes.
 */
package ru.sylarix.express.mvp.device.connect.requirenments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.CommonRequirementsRvBinding
import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.LocalRequirementChevron
import ru.sylarix.express.ui.compose.RequirementList
import ru.sylarix.express.ui.compose.RequirementUi
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

class RequirementFragment : Fragment(), RequirementContract.View, IIKeyFragment {

    @Inject lateinit var systemUtils: SystemUtils
    @Inject lateinit var icons: UIIcons
    @Inject lateinit var l: ILogger
    /**
     * Assigned in onViewCreated.
     */
    private lateinit var presenter: RequirementContract.Presenter
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: CommonRequirementsRvBinding? = null

    /**
     * Starts empty, so no rows show until the first model arrives; assigning a new list makes the
     * composable redraw.
     */
    internal val uiFlow = MutableStateFlow<List<RequirementUi>>(emptyList())
    /**
     * Keyed by RequirementUi.id and replaced together with uiFlow, so a tap resolves against the
     * list currently shown.
     */
    private var requirementActions: Map<Long, Runnable> = emptyMap()

    /**
     * Lazy, so getString runs only when the string is first used, after the fragment is attached.
     */
    private val requiresBleOnTitle by lazy { getString(R.string.npl_cp_requires_ble_title) }
    private val requiresBleOn by lazy { getString(R.string.ble_scanner_requires_ble_on) }
    private val requiresBleOnMsg by lazy { getString(R.string.ble_scanner_requires_ble_msg) }
    private val requiresGPSOnTitle by lazy { getString(R.string.ble_scanner_requires_location_services_on_dialog_title) }
    private val requiresGPSOn by lazy { getString(R.string.ble_scanner_requires_location_services_on) }
    private val requiresGPSOnMesg by lazy { getString(R.string.ble_scanner_requires_location_services_on_message) }
    private val requiresGPSOnDialogOption by lazy { getString(R.string.ble_scanner_requires_location_services_on_dialog_option) }
    private val strEnable by lazy { getString(R.string.cs_enable) }
    private val strCancel by lazy { getString(R.string.cs_cancel) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fills systemUtils, icons and l, so it must run before l.setTag and before icons is read
        // below.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)

        binding = CommonRequirementsRvBinding.inflate(inflater, container, false)
        // Built once per view and handed to every row through LocalRequirementChevron.
        val chevron = BitmapUtils.toRowPainter(icons.DBIcons.chevronRightWhite)

        binding!!.ieskComponentsRv.apply {
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // Disposes the composition when the view tree lifecycle is destroyed, in step with
            // onDestroyView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                IkeyTheme {
                    CompositionLocalProvider(LocalRequirementChevron provides chevron) {
                        // Collection pauses while the lifecycle is below STARTED.
                        val uis by uiFlow.collectAsStateWithLifecycle()
                        // Keyed on the fragment, so RequirementList gets the same function
                        // reference across recompositions.
                        val handleClick = remember(this@RequirementFragment) { this@RequirementFragment::onRequirementClick }
                        RequirementList(uis, handleClick)
                    }
                }
            }
        }
        return binding!!.root
    }

    internal fun onRequirementClick(ui: RequirementUi) {
        val runnable = requirementActions[ui.id]
        if (runnable != null) {
            // Does nothing while ikeyActivity is null; otherwise the action runs on the UI thread,
            // where its dialog is built.
            ikeyActivity?.runOnUiThread(runnable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is created and attached each time the view is created; attach's result
        // is cast back to the contract type.
        presenter = RequirementPresenter().attach(this) as RequirementContract.Presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so injected fields and uiFlow survive
        // while the view is rebuilt.
        retainInstance = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding unsubscribes only once the presenter exists; showing subscribes again.
        if (hidden) {
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else {
            presenter.subscribe()
        }
    }

    override fun onPause() {
        // Unsubscribes before the base pause runs.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Asks before enabling Bluetooth; the Enable button re-reads activity at click time and passes
     * it to systemUtils.setBluetooth.
     */
    private val enableBluetoothRoutine = Runnable {
        activity?.let {
            with(ActivityExtensions) {
                it.showAlertDialog(
                        requiresBleOnTitle,
                        icons.smartIcons.bleIcon,
                        true,
                        requiresBleOnMsg,
                        0,
                        strEnable,
                        { dialog, _ ->
                            activity?.let { systemUtils.setBluetooth(true, it) }
                            dialog.dismiss()
                        },
                        null,
                        strCancel,
                        { dialog, _ -> dialog.dismiss() })
            }
        }
    }

    /**
     * The positive button opens the system location settings screen, where the user turns location
     * on.
     */
    private val enableGpsRoutine = Runnable {
        activity?.let {
            with(ActivityExtensions) {
                it.showAlertDialog(
                        requiresGPSOnTitle,
                        icons.smartIcons.coordinates,
                        true,
                        requiresGPSOnMesg,
                        0,
                        requiresGPSOnDialogOption,
                        { dialog, _ ->
                            it.startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            dialog.dismiss()
                        },
                        null,
                        strCancel,
                        { dialog, _ -> dialog.dismiss() })
            }
        }
    }

    override fun showRequirements(model: IBLERequirementsLiveData.Model) {
        // Models that arrive while the fragment is not resumed are dropped, so the previous list
        // stays on screen.
        if (!isResumed) return

        val items = ArrayList<RequirementUi>()
        val actions = HashMap<Long, Runnable>()

        // 12 is BluetoothAdapter.STATE_ON
        if (model.bluetoothState != 12) {
            // Example: Bluetooth off with location on gives one row, ID_BLE, and the map {0 ->
            // enableBluetoothRoutine}; with both off there are two rows, Bluetooth first.
            items.add(RequirementUi(ID_BLE, requiresBleOn,
                    BitmapUtils.toRowPainter(icons.smartIcons.bleErrIconWhite)))
            actions[ID_BLE] = enableBluetoothRoutine
        }
        if (!model.isLocationServicesEnabled) {
            items.add(RequirementUi(ID_LOCATION, requiresGPSOn,
                    BitmapUtils.toRowPainter(icons.smartIcons.coordinatesErrWhite)))
            actions[ID_LOCATION] = enableGpsRoutine
        }
        // Assigned before uiFlow, so any row the composable draws already has its action in the
        // map.
        requirementActions = actions
        uiFlow.value = items
    }

    /**
     * Back presses are not handled here, and shouldOnBackPressBeProcessedByFragment returns false.
     */
    override fun onBackPressed() {}
    override fun getFragmentTitle(): Int = -1
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = false

    companion object {
        /**
         * These ids link a RequirementUi to its entry in requirementActions, so they must stay
         * distinct.
         */
        private const val ID_BLE = 0L
        private const val ID_LOCATION = 1L
    }
}
