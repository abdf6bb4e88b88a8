/*
 * Shows a non-cancelable dialog that runs a database export through a presenter and then lets the
 * user save or share the resulting file. The presenter is created in onViewCreated, subscribed in
 * onResume and unsubscribed in onPause, and it reports back through onStarted, onComplete and
 * onError. onComplete stores the file in shareFile, which the save and share handlers read. Until
 * then those handlers do nothing. The dialog becomes cancelable only after completion or an error.
 */
package ru.sylarix.express.mvp.database.external.tools.database_export.simple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import java.io.File
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseSimpleExportDialogFragmentBinding
import ru.sylarix.express.mvp.database.external.tools.database_export.ExportConstants
import ru.sylarix.express.utils.ExceptionUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

class DatabaseSimpleExportDialogFragment : DialogFragment(), DatabaseSimpleExportContract.View {

    private var binding: DatabaseSimpleExportDialogFragmentBinding? = null

    @Inject
    lateinit var l: ILogger

    private val strTitle by lazy { getString(R.string.dbns_database_export) }
    private val strStarted by lazy { getString(R.string.dbns_database_export_started) }

    @Inject
    lateinit var icons: UIIcons

    private lateinit var presenter: DatabaseSimpleExportContract.Presenter
    /**
     * Null until onComplete runs. While it is null, the save and share clicks are silently
     * ignored.
     */
    private var shareFile: File? = null

    // The activity's dialog theme has no title bar, so the title set below would not show.
    override fun getTheme(): Int = R.style.TitledDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection has to happen before l is used a few lines below and before icons is used in
        // onResume.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = DatabaseSimpleExportDialogFragmentBinding
            .inflate(inflater, container, false)

        l.setTag("FRAG:BBCF")

        // A failure to apply the background is only logged, so the dialog still opens with the
        // default window background.
        try {
            val window = dialog!!.window
            window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        } catch (tr: Throwable) {
            l.e("Unable to apply dialog rounded BD", tr)
        }

        dialog!!.setTitle(strTitle)
        // The left-icon feature is requested here, but the drawable itself is set later in
        // onResume through setFeatureDrawable.
        dialog!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)

        binding!!.dbseSaveButton.visibility = View.VISIBLE
        // Blocks back-press and outside-touch dismissal while the export runs. onComplete and
        // onError turn it back on.
        this.isCancelable = false

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = DatabaseSimpleExportPresenter()
            .attach(this)

        binding?.dbseSaveButton?.let{
            it.setOnClickListener {
                // If either the activity lookup or shareFile yields null, the click has no effect.
                getIkeyActivity()?.let {ikeyActivity ->
                    shareFile?.let {shareFile ->
                        ikeyActivity.fileSaver.saveFile(ikeyActivity as Activity,
                            shareFile, 2282599,
                            ExportConstants.simpleExportFile(ikeyActivity).name,
                            null,null,null,null,null, false)
                    }
                }
            }
        }
        binding?.dbseShareButton?.let{
            it.setOnClickListener {
                getIkeyActivity()?.let {ikeyActivity ->
                    shareFile?.let {shareFile ->
                        val intent = Intent(Intent.ACTION_SEND)
                        // Lets the receiving app read the content URI built below without holding
                        // storage permission itself.
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        intent.type = "text/text"

                        val ctx = ikeyActivity as Context

                        // The authority string must match a FileProvider declared by the app, and
                        // the file must lie under one of that provider's configured paths.
                        // Otherwise getUriForFile throws.
                        val uri = FileProvider.getUriForFile(
                            ctx,
                            "ru.sylarix.express.provider",
                            shareFile
                        )

                        intent.putExtra(Intent.EXTRA_TEXT, ExportConstants.simpleExportFile(ctx).name)
                        intent.putExtra(Intent.EXTRA_STREAM, uri)

                        ikeyActivity.startActivity(intent)
                        // The dialog closes right after the share chooser is launched, so sharing
                        // is a one-shot action.
                        dismiss()
                    }
                }
            }
        }
        binding?.dbseCloseButton?.let{
            it.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onResume() {
        // Subscribing on every resume is paired with the unsubscribe in onPause, so presenter
        // callbacks arrive only while the dialog is in the foreground.
        presenter.subscribe()
        val dialog = dialog
        dialog?.setFeatureDrawable(Window.FEATURE_LEFT_ICON, icons.commonIcons.menuUpload())
        super.onResume()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding turns any later callback into a no-op, because every callback
        // reaches views through safe calls.
        binding = null
    }

    override fun onComplete(f: File, message: String) {
        shareFile = f

        binding?.dbseInfoTv?.text = message
        binding?.dbseShareButton?.isEnabled = true
        binding?.dbseSaveButton?.isEnabled = true
        binding?.dbseCloseButton?.isEnabled = true
        binding?.dbseProgressBar?.visibility = View.GONE
        this.isCancelable = true
    }

    override fun onError(message: String, tr: Throwable?) {
        binding?.dbseShareButton?.isEnabled = false
        binding?.dbseSaveButton?.isEnabled = false
        // Appends the throwable's stack trace after a CRLF. shareFile keeps whatever value it held
        // before.
        binding?.dbseInfoTv?.text = message + "\r\n" + ExceptionUtils.getStackTraceString(tr)
        binding?.dbseCloseButton?.isEnabled = true
        this.isCancelable = true
    }

    override fun onStarted() {
        // The started text comes from a lazy property, so it is resolved on first use, once the
        // fragment is attached.
        binding?.dbseInfoTv?.text = strStarted
    }

    override fun close() {
        dismiss()
    }
}
