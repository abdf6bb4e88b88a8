package ru.sylarix.express.mvp.database.bookmarks.backup.create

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
import ru.sylarix.express.databinding.BookmarkExportDialogFragmentBinding
import ru.sylarix.express.mvp.database.repository.bookmarks.backup.BackupConstants
import ru.sylarix.express.utils.ExceptionUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

/**
 * Creates the bookmarks backup file and offers to save or share it.
 */
class BookmarksBackupCreateFragment : DialogFragment(), BookmarksBackupCreateContract.View {

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var icons: UIIcons

    private val strProgressMessage: String by lazy { getString(R.string.bbcf_progress_pattern) }
    private val strTitle: String by lazy { getString(R.string.bbcf_export_title) }
    private val strCompleted: String by lazy { getString(R.string.bbcf_export_finished) }
    private val strError: String by lazy { getString(R.string.bbcf_export_error) }
    private val strEmpty: String by lazy { getString(R.string.bm_no_bookmarks_warning) }

    private var binding: BookmarkExportDialogFragmentBinding? = null
    private lateinit var presenter: BookmarksBackupCreateContract.Presenter
    private var backupFile: File? = null
    private var counterStarted = false

    // The activity's dialog theme has no title bar, so the title set in onCreateView would not show.
    override fun getTheme(): Int = R.style.TitledDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("FRAG:BBCF")
        val binding = BookmarkExportDialogFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        try {
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        } catch (e: Throwable) {
            l.e("Unable to apply dialog rounded BD", e)
        }
        dialog!!.setTitle(strTitle)
        dialog!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)
        binding.bedfSaveButton.isEnabled = false
        binding.bedfShareButton.isEnabled = false
        isCancelable = false
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = BookmarksBackupCreatePresenter().attach(this)

        binding?.bedfSaveButton?.setOnClickListener {
            val activity = ikeyActivity ?: return@setOnClickListener
            backupFile?.let { file ->
                activity.fileSaver.saveFile(
                    activity,
                    file,
                    BookmarksBackupCreateContract.SAVE_FILE_REQUEST_CODE,
                    BackupConstants.tempBackupFile(activity).name,
                    deleteFileAfterSaved = false
                )
            }
        }
        binding?.bedfShareButton?.setOnClickListener {
            val activity = ikeyActivity ?: return@setOnClickListener
            backupFile?.let { file ->
                activity.startActivity(Intent(Intent.ACTION_SEND).apply {
                    setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    type = "text/text"
                    putExtra(Intent.EXTRA_TEXT, file.name)
                    putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "ru.sylarix.express.provider", file))
                })
                dismiss()
            }
        }
        binding?.bedfCloseButton?.setOnClickListener { dismiss() }
    }

    override fun onResume() {
        presenter.subscribe()
        dialog?.setFeatureDrawable(Window.FEATURE_LEFT_ICON, icons.commonIcons.menuUpload())
        super.onResume()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun updateCounter(current: Long, overall: Long) {
        if (!counterStarted) {
            counterStarted = true
            binding?.bedfProgressBar?.visibility = View.VISIBLE
        }
        binding?.bedfProgressBar?.max = overall.toInt()
        binding?.bedfProgressBar?.progress = current.toInt()
        binding?.bedfInfoTv?.text = MessageFormat.format(strProgressMessage, current, overall)
    }

    override fun onComplete(f: File) {
        backupFile = f
        binding?.bedfSaveButton?.isEnabled = true
        binding?.bedfShareButton?.isEnabled = true
        binding?.bedfCloseButton?.isEnabled = true
        binding?.bedfProgressBar?.visibility = View.GONE
        binding?.bedfInfoTv?.text = strCompleted
        isCancelable = true
    }

    override fun onError(tr: Throwable?) {
        binding?.bedfSaveButton?.isEnabled = false
        binding?.bedfShareButton?.isEnabled = false
        binding?.bedfInfoTv?.text = if (tr == null) strError
        else "$strError ${tr.localizedMessage} \r\n${ExceptionUtils.getStackTraceString(tr)}"
        binding?.bedfCloseButton?.isEnabled = true
        isCancelable = true
    }

    override fun onEmptyBookmarks() {
        binding?.bedfProgressBar?.visibility = View.GONE
        binding?.bedfInfoTv?.text = strEmpty
        binding?.bedfCloseButton?.isEnabled = true
        isCancelable = true
    }
}
