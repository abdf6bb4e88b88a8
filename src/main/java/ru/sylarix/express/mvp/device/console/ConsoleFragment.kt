/*
 * Runs a device console screen: a Compose list fed by a StateFlow of console items, an input field
 * with a send button, and a header describing the connected device. The fragment is the view for a
 * ConsolePresenter created in onViewCreated. The presenter is subscribed when the screen becomes
 * active and unsubscribed when it stops being active, and it calls back through appendMessages,
 * showConsole and hideConsole. Long-pressing an error-free read, write or notification entry
 * copies its pretty-printed payload to the clipboard and into the input field.
 */
package ru.sylarix.express.mvp.device.console

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.text.MessageFormat
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.databinding.ConsoleLayoutBinding
import ru.sylarix.express.hardware.logger.DeviceEvent
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.ExpressVibrator
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.copyTextToClipboard
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger

/**
 * Active once shown, or when resumed while not hidden. Hiding and pausing share one
 * subscribe/unsubscribe path, and the resumed flag keeps it balanced.
 */
class ConsoleFragment : Fragment(), ConsoleContract.View, IIKeyFragment, IIKeyPersistentFragment {
    /**
     * Non-null only between onCreateView and onDestroyView; presenter callbacks use safe calls, so
     * they do nothing while no view exists.
     */
    private var binding: ConsoleLayoutBinding? = null
    private lateinit var presenter: ConsoleContract.Presenter

    @Inject
    lateinit var vibrator: ExpressVibrator

    private lateinit var icons: ConsoleIcons

    /**
     * True while the presenter is subscribed and the hex keyboard holds the input field. It stops
     * a second subscribe when onResume and onHiddenChanged(false) both fire.
     */
    private var resumed = false

    @Inject
    lateinit var l: ILogger

    /**
     * Each appendMessages replaces the whole list, and the composition below redraws from it.
     */
    @JvmField
    val consoleFlow = MutableStateFlow<List<ConsoleUi>>(emptyList())

    /**
     * Assigned inside the composition, so reading it before the first composition throws.
     */
    lateinit var lazyListState: LazyListState

    private val strNoConnection by lazy { getString(R.string.console_no_connection) }
    private val strSavedToClipBoard by lazy { getString(R.string.console_saved_to_clipboard) }

    /**
     * For example, device "K1", uid "A0" and target "T" give "K1@A0" on the first line and "T" on
     * the second.
     */
    private val devicePattern = "{0}@{1}\n" +
            "{2}"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come first, because the logger field is only set after it runs.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("ConsoleF")

        binding = ConsoleLayoutBinding.inflate(inflater, container, false)
        icons = ConsoleIcons(requireContext())

        // The header stays hidden until the presenter calls showConsole.
        hideConsole(strNoConnection)
        setHasOptionsMenu(true)

        // Disposes the composition together with the view tree, matching the release of binding in
        // onDestroyView.
        binding!!.fragConsoleRecycler.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )

        // Keeps the list's children from taking focus.
        binding!!.fragConsoleRecycler.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        binding!!.fragConsoleRecycler.setContent {
            IkeyTheme {
                // Collects only while the view lifecycle is at least STARTED.
                val state = consoleFlow.collectAsStateWithLifecycle()
                lazyListState = rememberLazyListState()
                ConsoleList(state.value, lazyListState, ::onConsoleLongPress)
            }
        }

        binding!!.fragConsoleSendBtnImg.setImageDrawable(icons.sendIcon())
        binding!!.fragConsoleControlsWarningIcon.setImageDrawable(icons.alert())

        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ConsolePresenter().attach(this)
        binding?.fragConsoleSendBtn?.setOnClickListener {
            // A null text sends nothing; an empty text is still passed to the presenter.
            binding?.fragConsoleInput?.text?.let {
                this.presenter.sendMessage(it.toString())
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Only an active screen is torn down: the hex keyboard is dismissed first, then
            // updates stop.
            if (resumed) {
                resumed = false
                ikeyActivity?.hexKeyboard?.onBackPressed()
                presenter.unsubscribe()
            }
        } else {
            if (!resumed) {
                resumed = true
                binding?.fragConsoleInput?.let { ikeyActivity?.hexKeyboard?.registerInput(it) }

                presenter.subscribe()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs for a hidden fragment; the isHidden check leaves it inactive until
        // onHiddenChanged(false).
        if (!resumed && !isHidden) {
            resumed = true
            binding?.fragConsoleInput?.let { ikeyActivity?.hexKeyboard?.registerInput(it) }
            presenter.subscribe()
        }
    }

    override fun onPause() {
        // Runs the teardown before super.onPause, while the fragment is still resumed.
        if (resumed) {
            resumed = false

            ikeyActivity?.hexKeyboard?.onBackPressed()
            presenter.unsubscribe()
        }
        super.onPause()
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_console, menu)
        menu.findItem(R.id.con_clear).icon = icons.clearAppBar()
        menu.findItem(R.id.con_save).icon = icons.saveAppBar()
        // The save action is inflated with its icon but starts hidden.
        menu.findItem(R.id.con_save).isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.con_clear -> presenter.clearLog()
            R.id.con_save -> presenter.saveLog()
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached only for the clear and save items; any other item goes to the superclass.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @UiThread
    override fun hideConsole(reason: String) {
        binding?.fragConsoleAboutDevice?.visibility = View.GONE
    }

    @UiThread
    override fun showConsole(device: String, uid: String, target: String) {
        binding?.fragConsoleAboutDevice?.visibility = View.VISIBLE
        binding?.fragConsoleAboutDevice?.text = MessageFormat.format(devicePattern, device, uid, target)
    }

    @UiThread
    override fun appendMessages(events: List<DeviceEvent>) {
        // Items are rebuilt from the full event list the presenter passes, not added to the old
        // list.
        consoleFlow.value = events.map { deviceEventToConsoleUi(it) }
    }

    private fun onConsoleLongPress(consoleUi: ConsoleUi) {
        val event = consoleUi.event
        // Only Write, Read or Notification events whose errorClass is null go on. Any other event
        // returns before the vibration.
        if (!(event is DeviceEvent.Write && event.errorClass == null ||
                    event is DeviceEvent.Read && event.errorClass == null ||
                    event is DeviceEvent.Notification && event.errorClass == null)
        ) return

        vibrator.bz()

        // The else branch covers the remaining event types, which the check above has already
        // turned away.
        val readResult = when (event) {
            is DeviceEvent.Read -> event.readResult
            is DeviceEvent.Notification -> event.notification
            is DeviceEvent.Write -> event.request
            else -> return
        }

        val stringToCopy = readResult.toPrettyString()
        activity?.copyTextToClipboard(stringToCopy, copiedMessage = strSavedToClipBoard)
        binding?.fragConsoleInput?.setText(stringToCopy)
    }

    override fun onBackPressed() {
        // A first back press closes an open hex keyboard; only when it reports nothing closed does
        // the screen go to the home menu.
        if (ikeyActivity?.hexKeyboard?.onBackPressed() == true) {
            return
        }
        setMainMenuFragment(IMenuController.MM_HOME)
    }

    override fun getFragmentTitle(): Int {
        return R.string.console_screen_title
    }

    override fun resetArguments(arguments: Bundle?) {
        // Do nothing.
    }

    /**
     * Always true, so back presses are handled by this fragment's onBackPressed.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }

}
