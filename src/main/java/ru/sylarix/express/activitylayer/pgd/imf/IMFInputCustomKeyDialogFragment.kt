package ru.sylarix.express.activitylayer.pgd.imf

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.ImfWithCustomKeyBinding
import ru.sylarix.express.hardware.kco.base.JobManager

/**
 * Asks for the crypto keys of sectors 0 and 14 to write an IMF key with. The keys go to the
 * fragment result [RESULT_KEY] (as hex strings under [KEY_SECTOR_0] and [KEY_SECTOR_14]); cancel
 * leaves no result.
 */
class IMFInputCustomKeyDialogFragment : DialogFragment() {

    @Inject
    lateinit var jobManager: JobManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        IkeyExpressApplication.getUIComponent().inject(this)
        val binding = ImfWithCustomKeyBinding.inflate(layoutInflater)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.imf_custom_key_title)
            .setView(binding.root)
            .setPositiveButton(R.string.cs_ok) { _, _ ->
                parentFragmentManager.setFragmentResult(
                    RESULT_KEY,
                    bundleOf(
                        KEY_SECTOR_0 to binding.iwckCk0.text?.toString(),
                        KEY_SECTOR_14 to binding.iwckCk14.text?.toString()
                    )
                )
            }
            .setNegativeButton(R.string.cs_cancel, null)
            .create()
    }

    companion object {
        const val TAG = "imf_custom_key"
        const val RESULT_KEY = "imf_custom_key_result"
        const val KEY_SECTOR_0 = "ck0"
        const val KEY_SECTOR_14 = "ck14"
    }
}
