/*
 * Shows a dialog that obtains a location fix from DatabaseLocationViewModel and hands it back to
 * the caller as a fragment result. onCreate injects the factory and renders every model state
 * while the fragment is at least STARTED. onStart wires the buttons, then either asks for location
 * permission or starts acquisition, and onStop cancels acquisition. The flags permissionAsked and
 * externalRequest are saved and restored, so recreation neither repeats the permission prompt nor
 * starts acquisition while a prompt or settings screen is open. The OK button sends the fix,
 * together with the caller's target bundle, under the request key from the arguments.
 */
package ru.sylarix.express.database.location

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import javax.inject.Inject

class DatabaseLocationRequestFragment : DialogFragment() {

    /**
     * Must be injected before model is first read; the viewModels delegate only builds the model
     * on first access, after the inject call in onCreate.
     */
    @Inject
    lateinit var factory: DatabaseLocationViewModel.Factory

    private val model: DatabaseLocationViewModel by viewModels { factory }

    /**
     * Once true, onStart no longer prompts for permission, so a denial does not bring the prompt
     * back on every restart; acquire runs instead.
     */
    private var permissionAsked = false

    // Set while the permission prompt or a settings screen is open; its result restarts acquisition.
    private var externalRequest = false

    /**
     * Both launchers are registered at construction, as the Activity Result API requires before
     * the fragment is created. The granted map is ignored, and acquisition simply restarts.
     */
    private val permission = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        externalRequest = false
        model.acquire()
    }

    private val settings = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        externalRequest = false
        model.acquire()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IkeyExpressApplication.getUIComponent().inject(this)
        // Comparing with true turns a missing bundle or key into false.
        permissionAsked = savedInstanceState?.getBoolean("permissionAsked") == true
        externalRequest = savedInstanceState?.getBoolean("externalRequest") == true
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.state.collect { render(it) }
            }
        }
    }

    /**
     * OK and retry get null listeners here because their real listeners are set in onStart, where
     * getButton returns the shown dialog's buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.db_location_title)
            .setMessage(R.string.db_location_waiting)
            .setPositiveButton(R.string.cs_ok, null)
            .setNeutralButton(R.string.db_location_retry, null)
            .setNegativeButton(R.string.cs_cancel) { _, _ -> dismiss() }
            .create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = requireDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Without a fix the click does nothing. Disabling the button keeps a second tap from
            // sending another result before dismiss takes effect.
            val fix = model.state.value.location ?: return@setOnClickListener
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
            val bundle = DatabaseLocationRequestContract.result(
                fix,
                requireArguments().getBundle("databaseLocation.target"),
            )
            // The request key must be in the arguments; the !! throws if it is absent.
            parentFragmentManager.setFragmentResult(
                requireArguments().getString("databaseLocation.requestKey")!!,
                bundle,
            )
            dismiss()
        }
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { retry() }
        // Renders at once so the buttons match the current state before the collector emits.
        render(model.state.value)
        // When returning from a prompt or settings screen, acquisition is left to that launcher's
        // callback, so it is not started twice.
        if (!externalRequest) {
            if (!model.hasPermission() && !permissionAsked) requestPermission() else model.acquire()
        }
    }

    override fun onStop() {
        // Cancelling before super stops acquisition while the dialog is not visible; onStart
        // restarts it.
        model.cancel()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("permissionAsked", permissionAsked)
        outState.putBoolean("externalRequest", externalRequest)
        super.onSaveInstanceState(outState)
    }

    internal fun cancelRequest() {
        model.cancel()
        // Allows dismissal even after instance state has been saved.
        dismissAllowingStateLoss()
    }

    private fun requestPermission() {
        permissionAsked = true
        externalRequest = true
        permission.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ),
        )
    }

    /**
     * Retry depends on the error. A PERMISSION error re-prompts when a rationale may be shown, and
     * otherwise opens the app details screen. A DISABLED error opens location settings, and any
     * other state acquires again.
     */
    private fun retry() {
        when (model.state.value.error) {
            DatabaseLocationState.Error.PERMISSION ->
                if (
                    shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                ) {
                    requestPermission()
                } else {
                    externalRequest = true
                    settings.launch(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + requireContext().packageName),
                        ),
                    )
                }
            DatabaseLocationState.Error.DISABLED -> {
                externalRequest = true
                settings.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            else -> model.acquire()
        }
    }

    private fun render(state: DatabaseLocationState) {
        // Before the dialog exists there is nothing to update.
        val dialog = dialog as? AlertDialog ?: return
        // A fix shows its point, plus an accuracy line only when accuracyMeters is non-null;
        // without a fix the message follows the error, and a null error means still waiting.
        val text =
            state.location?.let {
                getString(R.string.db_location_point, it.latitude, it.longitude) +
                    it.accuracyMeters?.let { value ->
                        "\n" + getString(R.string.db_location_accuracy, value)
                    }.orEmpty()
            } ?: when (state.error) {
                null -> R.string.db_location_waiting
                DatabaseLocationState.Error.PERMISSION -> R.string.db_location_permission
                DatabaseLocationState.Error.DISABLED -> R.string.db_location_disabled
                DatabaseLocationState.Error.UNAVAILABLE -> R.string.db_location_unavailable
                DatabaseLocationState.Error.TIMEOUT -> R.string.db_location_timeout
            }.let(::getString)
        dialog.setMessage(text)
        // getButton can return null before the dialog is shown, hence the safe calls.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = state.location != null
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.apply {
            // Retry is disabled while loading or while an external screen is open, and its label
            // becomes the settings text for the two errors that retry sends to settings.
            isEnabled = !state.isLoading && !externalRequest
            setText(
                if (
                    state.error == DatabaseLocationState.Error.PERMISSION ||
                    state.error == DatabaseLocationState.Error.DISABLED
                ) {
                    R.string.db_location_settings
                } else {
                    R.string.db_location_retry
                },
            )
        }
    }
}
