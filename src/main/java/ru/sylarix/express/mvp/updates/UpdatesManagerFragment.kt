/*
 * Renders the updates screen: the installed app version against the remote app build, and the
 * connected device's firmware against the remote firmware, with badges, action buttons, an error
 * banner and a connection notice. The presenter pushes a UIState into updateViewState, which
 * caches it and redraws everything. The device half is drawn by
 * updateDeviceVersionAndProcessRelated, which the bootloader-exit preference observer also calls
 * on its own. A remote firmware button tap and a file arriving through requestedFileLiveData both
 * lead to the same confirmation dialog, which calls presenter.startDeviceUpdate. Presenter
 * subscription follows resume/pause and hidden state, and the binding is nulled with the view, so
 * every view access is null-guarded.
 */
package ru.sylarix.express.mvp.updates

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.Locale
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.UpdatesManagerBinding
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevices
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.preferences.observable.ShowBootloaderExitButtonPreference
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.IKeyWebClient
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showWebViewDialogWithHTML
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.RequestedFileLiveData

/**
 * Acts as the presenter's view and as a fragment the hosting activity can route back presses to
 * and keep across navigation.
 */
class UpdatesManagerFragment : Fragment(), UpdatesManagerContract.View, IIKeyFragment, IIKeyPersistentFragment {

    /**
     * All injected fields are filled by the inject call at the top of onCreateView, so nothing may
     * read them before the view is first created.
     */
    @Inject
    lateinit var spanner: TextSpanner

    @Inject
    internal lateinit var webClient: IKeyWebClient

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var showBootloaderExitButtonPreference: ShowBootloaderExitButtonPreference

    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData

    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    /**
     * Each string is resolved lazily on first use, so the fragment must be attached to a context
     * at that moment; this close label serves as the changelog dialog's only button.
     */
    private val strChangelogButton by lazy { getString(R.string.cs_close) }
    private val strSelectHdv by lazy { getString(R.string.dfu_select_fmv_hdv) }
    private val strUpdateNotNeeded by lazy { getString(R.string.updates_newest_version_installed) }
    private val strUpdateMessageAvailable by lazy { getString(R.string.updates_message_available) }
    private val strNotConnected by lazy { getString(R.string.updates_not_connected) }
    private val strDeviceUpdateTitle by lazy { getString(R.string.updates_firmware_update) }
    private val strInternalErrorNoRemote by lazy { getString(R.string.updates_internal_error_no_remote) }

    /**
     * Title and warning pairs like these are picked by deviceDialogStrings according to the
     * current device's name.
     */
    private val strIKeyFirmwareUpdateTitle by lazy { getString(R.string.ble_ikey_fu_device_dialog_confrirmation_tittle) }
    private val strIkeyLongProcessWarning by lazy { getString(R.string.ble_ikey_fu_device_dialog_confrirmation_message) }

    private val strDUHFirmwareUpdateTitle by lazy { getString(R.string.duhf_firmare_update_title) }
    private val strDUHFDuplicatorsLongProcessWarning by lazy { getString(R.string.duhf_firmare_update_warning) }

    /**
     * These two titles share one generic long-process warning.
     */
    private val strTMD5SFirmwareUpdateTitle by lazy { getString(R.string.dfu_tmd_update_tilte) }
    private val strSMKeyFirmwareUpdateTitle by lazy { getString(R.string.dfu_smkey_update_tilte) }
    private val strDuplicatorsLongProcessWarning by lazy { getString(R.string.dfu_warning_long_process) }

    /**
     * These three titles share one long-process warning.
     */
    private val strTMD5RFirmwareUpdateTitle by lazy { getString(R.string.dfu_tmd5r_update_tilte) }
    private val strTMD5FirmwareUpdateTitle by lazy { getString(R.string.dfu_tmd5_update_tilte) }
    private val strTMD3RFirmwareUpdateTitle by lazy { getString(R.string.dfu_tmd3r_update_tilte) }
    private val strTMD5DuplicatorsLongProcessWarning by lazy { getString(R.string.dfu_tmd5r_warning_long_process) }
    /**
     * Put in front of the device warning only when the current device is known to be outside
     * bootloader mode.
     */
    private val strRebootWarning by lazy { getString(R.string.dfu_warning_reboot) }
    private val strCancel by lazy { getString(R.string.cs_cancel) }

    companion object {
        /**
         * Page key handed to docWebDialogManager when the help menu item is tapped.
         */
        const val HELP_PAGE = "dfu"

        /**
         * Applied to the device action button when the installed firmware is already current: the
         * button stays enabled but looks dimmed.
         */
        private const val LOOKS_INACTIVE_ALPHA = 0.5f
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; presenter callbacks can still arrive after
     * that, which is why each view touch checks for null.
     */
    private var binding: UpdatesManagerBinding? = null
    /**
     * Created anew in each onCreateView; lifecycle callbacks check isInitialized because they can
     * run before a view was ever created.
     */
    private lateinit var presenter: UpdatesManagerContract.Presenter
    /**
     * The last state received from the presenter; click handlers and the reboot dialog read it, so
     * they rely on updateViewState having run at least once.
     */
    private lateinit var uiState: UIState

    /**
     * Null emissions are ignored; for a non-null one the file is taken from consume(0), and only
     * if that returns one is the confirmation dialog shown for a local firmware built from the
     * file's intent.
     */
    private val firmwareFileObserver = Observer<RequestedFileLiveData.RequestedFile?> {
        if (it != null) {
            requestedFileLiveData.consume(0)?.also { file ->
                showRebootUpdateDialog(FirmwareLocation.Local(file.intent))
            }
        }
    }

    /**
     * Injection must come first because the changelog setup below already uses spanner.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.UIComponent.inject(this)

        binding = UpdatesManagerBinding.inflate(inflater, container, false)

        // attach registers this fragment as the presenter's view and returns the presenter.
        presenter = UpdatesManagerPresenter().attach(this)

        // The changelog labels keep their layout text but get it back as a link-alike string; a
        // null text becomes an empty string.
        binding?.umAppChangelog?.also { it.text = spanner.getLinkAlikeString(it.text?.toString() ?: "") }
        binding?.umDeviceChangelog?.also { it.text = spanner.getLinkAlikeString(it.text?.toString() ?: "") }

        // The assertion holds because binding was assigned just above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and do not double up when it is recreated.
        requestedFileLiveData.observe(viewLifecycleOwner, firmwareFileObserver)
        // A preference change redraws only the device part, and only if a state has already
        // arrived to draw from.
        showBootloaderExitButtonPreference.observe(viewLifecycleOwner, Observer {
            if (::uiState.isInitialized) updateDeviceVersionAndProcessRelated(uiState)
        })

        // Opens a chooser for any MIME type; it is started on the activity with request code 0, so
        // the result goes to the activity's onActivityResult rather than to this fragment.
        binding?.umDeviceFromFileButton?.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
            }
            requireActivity().startActivityForResult(Intent.createChooser(intent, strSelectHdv), 0)
        }

        // Uses the firmware location of the cached remote device; with none, a short error message
        // is shown instead of the dialog.
        binding?.umDeviceActionButton?.setOnClickListener {
            val remote = uiState.remoteDevice?.firmwareLocation
            if (remote != null) {
                showRebootUpdateDialog(FirmwareLocation.Remote(remote))
            } else {
                shortMessage(strInternalErrorNoRemote)
            }
        }

        binding?.umDeviceFromBootloaderButton?.setOnClickListener {
            presenter.fromDFUMode()
        }
    }

    /**
     * A fragment can be resumed while hidden by show/hide transactions, so subscription waits for
     * it to be visible; onHiddenChanged covers the later reveal.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            presenter.subscribe()
        }
    }

    /**
     * Unsubscribing before super keeps presenter updates from arriving while the fragment is
     * paused.
     */
    override fun onPause() {
        if (::presenter.isInitialized) presenter.unsubscribe()
        super.onPause()
    }

    /**
     * Subscription follows visibility: hiding stops updates and showing restarts them, mirroring
     * onPause and onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            if (::presenter.isInitialized) presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
        super.onHiddenChanged(hidden)
    }

    /**
     * Gives the presenter its destroy callback only if it was ever created.
     */
    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Dropping the binding after the view goes lets the guarded updates below skip silently
     * instead of touching dead views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The help icon is swapped for one from the injected icon set.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_help, menu)
        menu.findItem(R.id.help_menu).setIcon(icons.commonIcons.help())
        super.onCreateOptionsMenu(menu, inflater)

    }

    /**
     * The help item is reported as consumed even when no activity is attached to show the dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val consumed = if (item.itemId == R.id.help_menu) {
            activity?.run {
                docWebDialogManager.showWebViewDialog(this, HELP_PAGE)
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return consumed
    }

    /**
     * Maps a device name to a (dialog title, warning) pair, matching either fixed literals or
     * USBSupportedDevices enum names. Example: the TMD3R enum name yields the TMD3R title with the
     * warning shared with TMD5R and TMD5. A null or unmatched name yields an internal error text
     * naming the device in both slots.
     */
    private fun deviceDialogStrings(deviceName: String?): Pair<String, String> {
        return if (deviceName == "iKey") {
            Pair(strIKeyFirmwareUpdateTitle, strIkeyLongProcessWarning)

        } else if (deviceName == "DUHF BLE" || deviceName == USBSupportedDevices.DUHF.name) {
            Pair(strDUHFirmwareUpdateTitle, strDUHFDuplicatorsLongProcessWarning)

        } else if (deviceName == "TMD5S") {
            Pair(strTMD5SFirmwareUpdateTitle, strDuplicatorsLongProcessWarning)

        } else if (deviceName == "SMKey") {
            Pair(strSMKeyFirmwareUpdateTitle, strDuplicatorsLongProcessWarning)

        } else if (deviceName == USBSupportedDevices.TMD5R.name) {
            Pair(strTMD5RFirmwareUpdateTitle, strTMD5DuplicatorsLongProcessWarning)

        } else if (deviceName == USBSupportedDevices.TMD5.name) {
            Pair(strTMD5FirmwareUpdateTitle, strTMD5DuplicatorsLongProcessWarning)

        } else if (deviceName == USBSupportedDevices.TMD3R.name) {
            Pair(strTMD3RFirmwareUpdateTitle, strTMD5DuplicatorsLongProcessWarning)
        } else {
            Pair("Internal error: unknown device $deviceName", "Internal error: unknown device $deviceName")
        }
    }

    /**
     * Builds the message as optional reboot warning, blank line, then the device warning; the
     * comparison with false means a missing device gets no reboot warning. Example: a device in
     * normal mode gives "reboot warning\n\ndevice warning". Only the positive button starts the
     * update, with the location passed in.
     */
    private fun showRebootUpdateDialog(option: FirmwareLocation) {
        val builder = StringBuilder()

        if (uiState.currentDevice?.inBootloaderMode == false) {
            builder.append("$strRebootWarning\n\n")
        }
        val strings = deviceDialogStrings(uiState.currentDevice?.name)

        builder.append(strings.second)

        this.requireActivity().showAlertDialog(
                strings.first,
                icons.commonIcons.alert(),
                cancelable = true,
                message = builder.toString(),
                positiveButtonText = strDeviceUpdateTitle,
                onPositiveAction = DialogInterface.OnClickListener { _, _ ->
                    presenter.startDeviceUpdate(option)
                },
                negativeButtonText = strCancel)
    }

    /**
     * Caches the state for later clicks, then draws the app section, error banner, connection
     * notice and device section in that order. Inside with(binding) the receiver is the nullable
     * binding, so each view access sits behind a null check.
     */
    override fun updateViewState(uiState: UIState) {
        this.uiState = uiState

        with(binding) {

            val express = uiState.localExpress
            val expressType = express.expressType

            if (this != null) {
                // Example: version "3.1" with type "pro" shows "3.1 pro"; an empty type shows just
                // "3.1".
                umAppTitle?.text = if (expressType.isNotEmpty())
                    "${express.expressVersion} $expressType" else express.expressVersion
            }

            val remote = uiState.remoteExpress

            // With a remote changelog the whole app block opens it and the label is drawn in the
            // accent color; without one the click is removed and the label turns gray. The label
            // stays visible either way.
            if (remote?.expressChangeLog != null) {

                if (this != null) {
                    umAppChangelog?.visibility = View.VISIBLE
                }

                if (this != null) {
                    umAppContent?.setOnClickListener { presenter.showAppChangelog() }
                }

                if (this != null) {
                    umAppChangelog?.apply {
                        text = spanner.createLinkSpan(text?.toString() ?: "", requireContext(), R.color.colorAccent)
                    }
                }

            } else {


                if (this != null) {
                    umAppChangelog?.visibility = View.VISIBLE
                }

                if (this != null) {
                    umAppContent?.setOnClickListener(null)
                }

                if (this != null) {
                    umAppChangelog?.apply {
                        text = spanner.createLinkSpan(text?.toString() ?: "", requireContext(), R.color.coldLightSlateGray)
                    }
                }

            }

            // Three cases by remote build number: none known hides the badge and disables the
            // button; a remote build not newer than the local one shows the up-to-date badge; a
            // newer one shows the update-available badge. Example: local 120, remote 121 takes the
            // last branch.
            if (remote?.expressBuildNumber == null) {
                if (this != null) {
                    umAppUpdateBadge?.visibility = View.INVISIBLE
                }
                if (this != null) {
                    umAppActionButton?.setEnabled(false)
                }
                if (this != null) {
                    umAppActionButton?.setOnClickListener(null)
                }

            } else if (remote.expressBuildNumber <= express.expressBuildNumber) {

                if (this != null) {
                    umAppUpdateBadge?.visibility = View.VISIBLE
                }
                if (this != null) {
                    umAppUpdateIcon?.setImageDrawable(icons.commonIcons.ok())
                }
                if (this != null) {
                    umAppUpdateText?.setText(strUpdateNotNeeded)
                }
                if (this != null) {
                    umAppUpdateText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark))
                }
                if (this != null) {
                    umAppActionButton?.setEnabled(false)
                }
                if (this != null) {
                    umAppActionButton?.setOnClickListener(null)
                }


            } else {

                if (this != null) {
                    umAppUpdateBadge?.visibility = View.VISIBLE
                }
                if (this != null) {
                    umAppUpdateIcon?.setImageDrawable(icons.commonIcons.alertAccent())
                }
                if (this != null) {
                    // MessageFormat inserts the remote version string into the update-available
                    // pattern.
                    umAppUpdateText?.setText(MessageFormat.format(strUpdateMessageAvailable, remote.expressVersion))
                }
                if (this != null) {
                    umAppUpdateText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                }
                if (this != null) {
                    umAppActionButton?.setEnabled(true)
                }

                val link = remote.expressLocation

                // The button opens the download link only when the remote entry provides one.
                if (link != null) {
                    if (this != null) {
                        umAppActionButton?.setOnClickListener { updateExpress(link) }
                    }

                } else {
                    if (this != null) {
                        umAppActionButton?.setOnClickListener(null)
                    }

                }

            }

            // The banner is shown only when the state carries an error; the fields below are
            // filled only in that case.
            if (this != null) {
                umErrorLayout?.visibility = if (uiState.error == null) View.GONE else View.VISIBLE
            }

            uiState.error?.let { error ->
                this?.umErrorTitle?.text = error.title
                this?.umErrorMessage?.text = error.message

                // Warnings get the primary dark background, all other errors the red alert one.
                if (error.warning) {
                    if (this != null) {
                        umErrorLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark))
                    }
                } else {
                    if (this != null) {
                        umErrorLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorRedAlert))
                    }
                }

                // When reloadOnClick is set, tapping the banner asks the presenter to reload the
                // remote updates list; otherwise any earlier listener is removed.
                if (error.reloadOnClick) {
                    if (this != null) {
                        umErrorLayout?.setOnClickListener { presenter.reloadRemoteUpdatesList() }
                    }
                } else {
                    if (this != null) {
                        umErrorLayout?.setOnClickListener(null)
                    }
                }


            }


            // The connection notice follows the same pattern: shown only when present, and tapping
            // it calls setMainMenuFragment(1L), as a back press does.
            if (this != null) {
                umAutoconLayout?.visibility = if (uiState.deviceConnectionNotice == null) View.GONE else View.VISIBLE
            }

            uiState.deviceConnectionNotice?.let { notice ->

                if (this != null) {
                    umAutoconTitle?.setText(notice.title)
                }
                if (this != null) {
                    umAutoconMessage?.setText(notice.message)
                }

                if (this != null) {
                    umAutoconLayout?.setOnClickListener {
                        ikeyActivity?.setMainMenuFragment(1L)
                    }
                }


            }


            // Drawn by the shared helper so the preference observer can redraw this part without
            // the rest.
            updateDeviceVersionAndProcessRelated(uiState)

            // Title source in order of priority: the connected device with a brown icon, else the
            // device of a running process with a gray icon, else the not-connected text with the
            // no-device icon. Example: name "X" with version 1.5 shows "X v.1.50".
            uiState.currentDevice?.let { device ->
                val parName = device.name
                val first = device.versionFloat.toVersionString()
                if (this != null) {
                    umDeviceTitle?.setText("$parName v.$first")
                }

                if (this != null) {
                    umDeviceIcon?.setImageDrawable(connectedDeviceIconForDeviceName(parName))
                }

            } ?: kotlin.run {
                val parDeviceProcess = uiState.deviceProcess?.device

                if (parDeviceProcess != null) {
                    val parName = parDeviceProcess.name
                    val first = parDeviceProcess.versionFloat.toVersionString()
                    if (this != null) {
                        umDeviceTitle?.setText("$parName v.$first")
                    }

                    if (this != null) {
                        umDeviceIcon?.setImageDrawable(connectingToDeviceIconForDeviceName(parName))
                    }

                } else {
                    if (this != null) {
                        umDeviceTitle?.setText(strNotConnected)
                    }

                    if (this != null) {
                        umDeviceIcon?.setImageDrawable(icons.deviceIcons.universalIcons().gray().noDevice())
                    }

                }

            }

        }


    }

    /**
     * Draws the device changelog link, the process status block, the bootloader and file buttons,
     * and the firmware badge from the given state. While a process is running it stops after the
     * status block, leaving the badge texts and action button as they were.
     */
    private fun updateDeviceVersionAndProcessRelated(uiState: UIState) {

        val remote = uiState.remoteDevice

        with(binding) {

            // The device changelog is clickable only when the remote entry has a changelog
            // location and a device is connected.
            if (remote?.changeLogLocation != null && uiState.currentDevice != null) {
                if (this != null) {
                    umDeviceChangelog?.visibility = View.VISIBLE
                }

                if (this != null) {
                    umDeviceContent?.setOnClickListener { presenter.showDeviceChangeLog() }
                }

                if (this != null) {
                    umDeviceChangelog?.apply {
                        text = spanner.createLinkSpan(text?.toString() ?: "", requireContext(), R.color.colorAccent)
                    }
                }

            } else {
                if (this != null) {
                    umDeviceChangelog?.visibility = View.VISIBLE
                }

                if (this != null) {
                    umDeviceContent?.setOnClickListener(null)
                }

                if (this != null) {
                    umDeviceChangelog?.apply {
                        text = spanner.createLinkSpan(text?.toString() ?: "", requireContext(), R.color.coldLightSlateGray)
                    }
                }

            }

            // A running process shows its title and message, wires the close button to cancel it,
            // and locks the file and bootloader buttons and the badge until it ends.
            uiState.deviceProcess?.let { process ->
                if (this != null) {
                    umDeviceStatus?.visibility = View.VISIBLE
                }
                if (this != null) {
                    umDeviceStatusAction?.setText(process.title)
                }
                if (this != null) {
                    umDeviceStatusMessage?.setText(process.message)
                }
                if (this != null) {
                    umDeviceStatusClose?.setOnClickListener { presenter.cancelDeviceProcess() }
                }
                if (this != null) {
                    umDeviceStatusAction?.setEnabled(false)
                }
                if (this != null) {
                    umDeviceFromFileButton?.setEnabled(false)
                }
                if (this != null) {
                    umDeviceFromBootloaderButton?.visibility = View.INVISIBLE
                }
                if (this != null) {
                    umDeviceUpdateBadge?.visibility = View.INVISIBLE
                }
                return
            }


            // With no process the status block is hidden and its close action is detached.
            if (this != null) {
                umDeviceStatus?.visibility = View.INVISIBLE
            }
            if (this != null) {
                umDeviceStatusClose?.setOnClickListener(null)
            }


            // The bootloader exit button appears only for a connected device in bootloader mode
            // while the preference holds exactly true; a null value counts as off.
            uiState.currentDevice.let { device ->
                if ((device != null && device.inBootloaderMode && showBootloaderExitButtonPreference.value == true)) {

                    if (this != null) {
                        umDeviceFromBootloaderButton?.visibility = View.VISIBLE
                    }

                } else {
                    if (this != null) {
                        umDeviceFromBootloaderButton?.visibility = View.INVISIBLE
                    }
                }

            }

            // Installing from a file needs a connected device.
            uiState.currentDevice.let { device ->
                if (device != null) {
                    if (this != null) {
                        umDeviceFromFileButton?.setEnabled(true)
                    }
                } else {
                    if (this != null) {
                        umDeviceFromFileButton?.setEnabled(false)
                    }
                    if (this != null) {
                        umDeviceStatusAction?.setEnabled(false)
                    }
                }

            }

            uiState.remoteDevice.let { device ->
                if (device != null) {
                    if (this != null) {
                        umDeviceStatusAction?.setEnabled(true)
                    }
                }

            }


            val current = uiState.currentDevice?.versionFloat
            // This remote is the remote firmware version number and shadows the remote device read
            // at the top.
            val remote = uiState.remoteDevice?.versionFloat

            if (this != null) {
                // This assignment sets the final enabled state of the status action: enabled only
                // when a remote version is known.
                umDeviceStatusAction?.isEnabled = remote != null
            }

            // Both versions known: compare them; only a remote one known: show update available;
            // neither: hide the badge and disable the button.
            if (current != null && remote != null) {

                if (this != null) {
                    umDeviceUpdateBadge?.visibility = View.VISIBLE
                }

                // Example: installed 2.10, remote 2.05 shows up to date with the button dimmed but
                // clickable; installed 2.00, remote 2.05 shows update available at full opacity.
                if (current >= remote) {

                    if (this != null) {
                        umDeviceUpdateIcon?.setImageDrawable(icons.commonIcons.ok())
                    }
                    if (this != null) {
                        umDeviceUpdateText?.setText(strUpdateNotNeeded)
                    }
                    if (this != null) {
                        umDeviceUpdateText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark))
                    }

                    if (this != null) {
                        umDeviceActionButton?.setEnabled(true)
                    }
                    if (this != null) {
                        umDeviceActionButton?.alpha = LOOKS_INACTIVE_ALPHA
                    }


                } else {

                    if (this != null) {
                        umDeviceUpdateIcon?.setImageDrawable(icons.commonIcons.alertAccent())
                    }
                    if (this != null) {
                        umDeviceUpdateText?.setText(MessageFormat.format(strUpdateMessageAvailable, remote.toVersionString()))
                    }
                    if (this != null) {
                        umDeviceUpdateText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                    }
                    if (this != null) {
                        umDeviceActionButton?.setEnabled(true)
                    }
                    if (this != null) {
                        umDeviceActionButton?.alpha = 1.0f
                    }


                }


            } else if (remote != null) {
                // With no installed version to compare, any known remote firmware is offered as an
                // update.
                if (this != null) {
                    umDeviceUpdateBadge?.visibility = View.VISIBLE
                }

                if (this != null) {
                    umDeviceUpdateIcon?.setImageDrawable(icons.commonIcons.alertAccent())
                }
                if (this != null) {
                    umDeviceUpdateText?.setText(MessageFormat.format(strUpdateMessageAvailable, remote.toVersionString()))
                }
                if (this != null) {
                    umDeviceUpdateText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                }

                if (this != null) {
                    umDeviceActionButton?.setEnabled(true)
                }
                if (this != null) {
                    umDeviceActionButton?.alpha = 1.0f
                }
            } else {

                if (this != null) {
                    umDeviceUpdateBadge?.visibility = View.GONE
                }
                if (this != null) {
                    umDeviceActionButton?.setEnabled(false)
                }
                if (this != null) {
                    umDeviceActionButton?.alpha = 1.0f
                }

            }


        }

    }

    /**
     * Two decimals with the US locale, so the separator is always a dot whatever the device
     * locale. Example: 1.5 becomes "1.50"; null becomes "???".
     */
    private fun Float?.toVersionString() = this?.let {
        String.format(Locale.US, "%.2f", it)
    } ?: "???"


    /**
     * Picks the brown connected-device icon by name; the DUHF and TMD names and any unmatched name
     * all use the tmd5r icon set.
     */
    private fun connectedDeviceIconForDeviceName(deviceName: String): Drawable {
        return if (deviceName == "iKey") {
            icons.deviceIcons.ikeyIcons().brown().device()
        } else if (deviceName == "DUHF BLE" || deviceName == USBSupportedDevices.DUHF.name) {
            icons.deviceIcons.tmd5rIcons().brown().device()
        } else if (deviceName == "TMD5S") {
            icons.deviceIcons.tmd5sIcons().brown().device()
        } else if (deviceName == "SMKey") {
            icons.deviceIcons.smkeyIcons().brown().device()
        } else if (deviceName == USBSupportedDevices.TMD3R.name || deviceName == USBSupportedDevices.TMD5R.name || deviceName == USBSupportedDevices.TMD5.name) {
            icons.deviceIcons.tmd5rIcons().brown().device()
        } else {
            icons.deviceIcons.tmd5rIcons().brown().device()
        }
    }

    /**
     * Same name mapping as connectedDeviceIconForDeviceName, but in the gray variant shown while a
     * process is connecting.
     */
    private fun connectingToDeviceIconForDeviceName(deviceName: String): Drawable {
        return if (deviceName == "iKey") {
            icons.deviceIcons.ikeyIcons().gray().device()
        } else if (deviceName == "DUHF BLE" || deviceName == USBSupportedDevices.DUHF.name) {
            icons.deviceIcons.tmd5rIcons().gray().device()
        } else if (deviceName == "TMD5S") {
            icons.deviceIcons.tmd5sIcons().gray().device()
        } else if (deviceName == "SMKey") {
            icons.deviceIcons.smkeyIcons().gray().device()
        } else if (deviceName == USBSupportedDevices.TMD3R.name || deviceName == USBSupportedDevices.TMD5R.name || deviceName == USBSupportedDevices.TMD5.name) {
            icons.deviceIcons.tmd5rIcons().gray().device()
        } else {
            icons.deviceIcons.tmd5rIcons().gray().device()
        }
    }


    /**
     * Hands the link to whichever app handles ACTION_VIEW; any throwable, such as no app handling
     * the URI or a malformed link, is caught and shown as a short message.
     */
    private fun updateExpress(updateLink: String) = try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(updateLink)
        startActivity(intent)
    } catch (t: Throwable) {
        activity.shortMessage(R.string.appups_download_link_error)
    }

    /**
     * Called by the presenter with changelog HTML; shows it in a cancellable web view dialog using
     * the injected web client, and the single button just dismisses it. Nothing is shown when
     * detached.
     */
    override fun showChangelog(htmlText: String) {
        activity?.let {
            it.showWebViewDialogWithHTML(htmlText, cancellable = true,
                    action = DialogInterface.OnClickListener { iD: DialogInterface, _: Int ->
                        iD.dismiss()
                    },
                    buttonText = strChangelogButton, webClient = webClient)

        }
    }

    /**
     * Back always returns to the main menu via setMainMenuFragment(1L).
     */
    override fun onBackPressed() {
        ikeyActivity?.setMainMenuFragment(1L)
    }

    /**
     * The arguments bundle is ignored; this screen takes no input through it.
     */
    override fun resetArguments(b: Bundle?) {
    }

    override fun getFragmentTitle() = R.string.fupdates_title

    /**
     * Returning true tells the host to route back presses to onBackPressed above.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }

}
