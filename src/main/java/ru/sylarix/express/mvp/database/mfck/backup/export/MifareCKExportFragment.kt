/*
 * Shows a dialog that runs the key backup export through a presenter and then lets the user save
 * or share the resulting file. onViewCreated attaches the presenter. onResume subscribes it, which
 * may start the export, and onPause unsubscribes it, so leaving the screen stops the work.
 * Progress, completion and failure arrive through the View callbacks, which touch the views only
 * while the binding exists. The finished file is kept in shareFile, and the save and share
 * handlers do nothing until it is set.
 */
package ru.sylarix.express.mvp.database.mfck.backup.export

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.CkExportDialogFragmentBinding
import ru.sylarix.express.mvp.database.mfck.backup.MifareCKIEConstants
import ru.sylarix.express.utils.ExceptionUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import java.io.File
import java.text.MessageFormat
import javax.inject.Inject

class MifareCKExportFragment : DialogFragment(), MifareCKExportContract.View {

	@Inject
	lateinit var l: ILogger
	@Inject
	lateinit var icons: UIIcons

	private val strProgressMesg: String by lazy { getString(R.string.ckie_export_message) }
	private val strTitle: String by lazy { getString(R.string.ckie_export_title) }
	private val strCompleted: String by lazy { getString(R.string.ckie_export_finished) }
	private val strError: String by lazy { getString(R.string.ckie_export_error) }

	private var counterStarted: Boolean = false
	private var binding: CkExportDialogFragmentBinding? = null
	private lateinit var presenter: MifareCKExportContract.Presenter
	private var shareFile: File? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Injection comes first because the lateinit l and icons are used just below and again in
		// onResume.
		IkeyExpressApplication.getUIComponent().inject(this)

		val binding = CkExportDialogFragmentBinding.inflate(inflater, container, false)
		this.binding = binding
		l.setTag("FRAG:MCKE")

		// Styling the window is optional, so a failure here is only logged and the dialog still
		// opens.
		try {
			this.dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
		} catch (e: Throwable) {
			l.e("Unable to apply dialog rounded BD", e)
		}
		dialog!!.setTitle(strTitle)
		dialog!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)

		binding.mckeSaveButton.visibility = View.VISIBLE
		// The dialog cannot be dismissed while the export runs; onComplete and onError turn
		// cancelling back on.
		isCancelable = false

		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// attach injects the presenter and builds its repository; if that fails, onError is called
		// on this view right away.
		presenter = MifareCKExportPresenter().attach(this)

		// The file is saved under the temporary file's name and is kept after saving, so it can
		// still be shared afterwards.
		binding?.mckeSaveButton?.setOnClickListener {
			ikeyActivity?.let { activity ->
				shareFile?.let { file ->
					activity.fileSaver.saveFile(
							activity,
							file,
							MifareCKExportContract.SAVE_FILE_REQUEST_CODE,
							MifareCKIEConstants.tempBackupFile(activity).name,
							deleteFileAfterSaved = false
					)
				}
			}
		}

		// Shares the file through the app's FileProvider authority with read permission granted to
		// the receiver, then closes the dialog.
		binding?.mckeShareButton?.setOnClickListener {
			ikeyActivity?.let { activity ->
				shareFile?.let { file ->
					val shareIntent = Intent(Intent.ACTION_SEND).apply {
						setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
						type = "text/text"
						val fileUri = FileProvider.getUriForFile(
								activity,
								"ru.sylarix.express.provider",
								file
						)
						putExtra(Intent.EXTRA_TEXT, MifareCKIEConstants.tempBackupFile(activity).name)
						putExtra(Intent.EXTRA_STREAM, fileUri)
					}
					activity.startActivity(shareIntent)
					dismiss()
				}
			}
		}

		binding?.mckeCloseButton?.setOnClickListener {
			dismiss()
		}
	}

	override fun onResume() {
		// Subscribing here starts the export only when the repository has tasks and is not already
		// running.
		presenter.subscribe()
		dialog?.setFeatureDrawable(Window.FEATURE_LEFT_ICON, icons.commonIcons.menuUpload())
		super.onResume()
	}

	override fun onPause() {
		// Disposes the repository's running work, so pausing the dialog stops the export.
		presenter.unsubscribe()
		super.onPause()
	}

	override fun updateCounter(current: Long, overall: Long) {
		// The progress bar is revealed on the first progress callback only.
		if (!counterStarted) {
			counterStarted = true
			binding?.mckeProgressBar?.visibility = View.VISIBLE
		}

		// Refresh the progress views only on every hundredth item
		if (current.toInt() % 100 == 0) {
			// For example, with overall 250, the values current 100 and 200 pass the check and 250
			// does not, so the final text comes from onComplete.
			binding?.mckeProgressBar?.max = overall.toInt();
			binding?.mckeProgressBar?.progress = current.toInt();
			binding?.mckeInfoTv?.text = MessageFormat.format(strProgressMesg, current, overall);
		}
	}

	override fun onComplete(f: File) {
		// Setting the file makes the save and share handlers act; the buttons and cancelling are
		// enabled for the user.
		shareFile = f
		binding?.mckeShareButton?.isEnabled = true
		binding?.mckeSaveButton?.isEnabled = true
		binding?.mckeCloseButton?.isEnabled = true
		binding?.mckeProgressBar?.visibility = View.GONE
		binding?.mckeInfoTv?.text = strCompleted
		isCancelable = true
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Clearing the binding makes later presenter callbacks skip their view updates through the
		// safe calls.
		binding = null
	}

	override fun onError(tr: Throwable) {
		// Save and share stay disabled, and the text shows the error message followed by the full
		// stack trace.
		binding?.mckeShareButton?.isEnabled = false
		binding?.mckeSaveButton?.isEnabled = false
		binding?.mckeInfoTv?.text = "${strError} ${tr.localizedMessage} \r\n${ExceptionUtils.getStackTraceString(tr)}"
		binding?.mckeCloseButton?.isEnabled = true
		isCancelable = true
	}

}
