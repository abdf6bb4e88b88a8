/*
 * Shows an archive export as a dialog that the presenter drives through the View callbacks. The
 * presenter is created in onViewCreated, subscribed on resume, unsubscribed on pause, and
 * destroyed whenever the dialog is dismissed. Progress calls reveal and advance a progress bar.
 * onComplete keeps the result file and enables sharing; the share button then sends that file
 * through a FileProvider URI and closes the dialog. Parameters are held until the presenter reads
 * them, so setParameters has to run before getParameters.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive.export

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import java.io.File
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleTmd5sArchiveExportDialogBinding
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl
import ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy.ExportParameters
import ru.sylarix.express.utils.ExceptionUtils
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

class TMD5SArchiveExportFragment : DialogFragment(),TMD5SArchiveExportContract.View {

    /**
     * Filled by the injection in onCreateView, which must happen before the logger tag is set.
     */
    @Inject lateinit var l: ILogger
    @Inject lateinit var icons: UIIcons

    /**
     * Resolved on first use, so these strings can only be read while the fragment is attached to a
     * context.
     */
    private val strProgressMsg:String by lazy {
        getString(R.string.tmd5s_archive_export_progress_pattern)
    }

    private val strTitle:String by lazy {
        getString(R.string.tmd5s_archive_export_title)
    }

    private val strCompleted:String by lazy {
        getString(R.string.tmd5s_archive_export_completed)
    }

    private val strError:String by lazy {
        getString(R.string.tmd5s_archive_export_error)
    }

    /**
     * Makes the first updateCounter call show the progress bar, and only the first.
     */
    private var counterStarted: Boolean = false
    /**
     * Cleared in onDestroyView, so later callbacks become no-ops through the safe calls.
     */
    private var binding: BleTmd5sArchiveExportDialogBinding? = null
    private lateinit var presenter: TMD5SArchiveExportContract.Presenter

    /**
     * Reading it through getParameters before setParameters has stored it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parameters: ExportParameters

    /**
     * Stays null until onComplete, and the share button does nothing while it is null.
     */
    private var shareFile: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = BleTmd5sArchiveExportDialogBinding.inflate(inflater,container,false)
        l.setTag(this.javaClass.simpleName)

        // If the background cannot be applied, the failure is only logged and the dialog keeps its
        // default look.
        try {

            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)

        }catch (th:Throwable){
            l.e("Unable to apply dialog rounded BD",th)
        }

        dialog!!.setTitle(strTitle)
        // Reserves the left icon slot, which onResume fills with the upload icon.
        dialog!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)

        return binding!!.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter exists only from this point on, which is why onDismiss checks whether it
        // was initialized.
        presenter = TMD5SArchiveExportPresenter().attach(this)

        binding?.run {

            bleTmd5sArchiveExportDialogShareButton.setOnClickListener {

                ikeyActivity?.let { ikeyActivity ->

                    shareFile?.let { shareFile ->

                        val context = ikeyActivity as Context

                        val sendIntent = Intent(Intent.ACTION_SEND)
                        // Lets the receiving app read the content URI without holding file
                        // permissions of its own.
                        sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        sendIntent.type = "text/text"

                        // The authority string must match a FileProvider that is declared for this
                        // app, or the call throws.
                        val uri = FileProvider.getUriForFile(context,"ru.sylarix.express.provider",shareFile)

                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareFile.name)
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)

                        ikeyActivity.startActivity(sendIntent)

                        // Dismissing also runs onDismiss, which calls presenter.onDestroy.
                        dismiss()

                    }

                }

            }

            bleTmd5sArchiveExportDialogCloseButton.setOnClickListener { dismiss() }

        }

    }

    override fun onResume() {
        // Paired with the unsubscribe in onPause, so the presenter is subscribed only while the
        // dialog is in the foreground.
        presenter.subscribe()
        dialog?.setFeatureDrawable(Window.FEATURE_LEFT_ICON,icons.commonIcons.menuUpload)
        super.onResume()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Dismissal can happen before onViewCreated has run, for example from onEmptySelection.
        if(::presenter.isInitialized)
            presenter.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setParameters(strategy: Int, archiveRecordsCache: MutableMap<Long, ArchiveKeyImpl>, selection: Set<Long>){

        // Only strategy 228, the value getStrategy returns, is accepted: setParameters(228, cache,
        // selection) stores the parameters, while any other value throws IllegalArgumentException.
        when(strategy){
            228->{
                parameters = ExportParameters(strategy, archiveRecordsCache, selection)
                Unit
            }
            else->{
                throw IllegalArgumentException("Failed requirement.")
            }
        }

    }

    override fun updateCounter(current: Long, overall: Long) {

        if(!counterStarted){
            counterStarted = true
            binding?.bleTmd5sArchiveExportDialogProgressBar?.visibility = View.VISIBLE
        }

        l.d("Current: $current, overall: $overall")

        // The maximum is set again on every call, so the total can change while the export runs.
        // For current 3 and overall 10 the bar sits at 3 of 10, and the label pattern gets
        // argument 0 set to 3 and argument 1 set to 10.
        binding?.bleTmd5sArchiveExportDialogProgressBar?.max = overall.toInt()
        binding?.bleTmd5sArchiveExportDialogProgressBar?.progress = current.toInt()
        binding?.bleTmd5sArchiveExportDialogLabel?.text = MessageFormat.format(strProgressMsg,current,overall)

    }

    override fun onComplete(f: File) {

        // Stored here so that the share click handler can find the file.
        shareFile = f

        binding?.bleTmd5sArchiveExportDialogShareButton?.isEnabled = true
        binding?.bleTmd5sArchiveExportDialogCloseButton?.isEnabled = true

        binding?.bleTmd5sArchiveExportDialogProgressBar?.visibility = View.GONE

        binding?.bleTmd5sArchiveExportDialogLabel?.text = strCompleted
    }

    override fun onError(tr: Throwable) {

        // shareFile is left untouched, so disabling the button is what blocks sharing after a
        // failure.
        binding?.bleTmd5sArchiveExportDialogShareButton?.isEnabled = false

        binding?.bleTmd5sArchiveExportDialogLabel?.text = (strError + " " + tr.localizedMessage + " \r\n" + ExceptionUtils.getStackTraceString(tr))

        binding?.bleTmd5sArchiveExportDialogCloseButton?.isEnabled = true

    }


    override fun onEmptySelection() {

        activity?.let {
            ActivityExtensions.shortMessage(it,R.string.tmd5s_archive_export_empty_selection)
        }

        // Dismissing also runs onDismiss, which calls presenter.onDestroy.
        dismiss()

    }

    override fun onEmptyRecordsCache() {

        activity?.let {
            ActivityExtensions.shortMessage(it,R.string.tmd5s_archive_export_no_records_loaded)
        }

        dismiss()

    }


    override fun getParameters(): ExportParameters {
        return parameters
    }

    override fun getStrategy(): Int {
        return 228
    }

}
