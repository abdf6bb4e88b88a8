package ru.sylarix.express.mvp.updates.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.databinding.UpdateAppBinding
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage

/**
 * Offers the newer app build found by [AppUpdatesWatcher]: download it, or close and optionally
 * never be reminded about this build.
 */
class AppUpdateFragmentDialog : DialogFragment() {

    private var serverModel: DFUEntry? = null
    private var presenter: AppUpdatePresenter? = null

    fun applyServerModel(entry: DFUEntry) {
        serverModel = entry
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val entry = serverModel
        if (entry == null) {
            // Recreated after a process restart: the offer is gone, so the dialog is too.
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        val presenter = AppUpdatePresenter().also { it.applyServerModel(entry) }
        this.presenter = presenter
        val binding = UpdateAppBinding.inflate(layoutInflater)
        val about = MessageFormat.format(getString(R.string.updates_message_available), entry.version)
        binding.upappAbout.text = entry.description?.let { "$about\n\n$it" } ?: about
        binding.upappSkipThisUpdate.setText(R.string.upapp_skip_this_update)
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.upapp_title)
                .setView(binding.root)
                .setPositiveButton(R.string.upapp_download) { _, _ ->
                    openDownloadLink(entry.url)
                }
                .setNegativeButton(R.string.cs_close) { _, _ ->
                    if (binding.upappSkipThisUpdate.isChecked) presenter.skipThisUpdate()
                }
                .create()
    }

    private fun openDownloadLink(link: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (t: Throwable) {
            activity.shortMessage(R.string.appups_download_link_error)
        }
    }
}
