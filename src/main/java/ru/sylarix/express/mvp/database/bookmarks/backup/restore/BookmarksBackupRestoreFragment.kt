/*
 * Shows a dialog that tracks a bookmarks backup import and can't be dismissed until the import
 * ends. On view creation it attaches a new presenter, which reads uriIntent and overrideOnImport
 * from this fragment, so both must be set first. The presenter starts the import on resume and
 * cancels it on pause. Progress, completion and error callbacks update the bound layout, and both
 * completion and error call the optional finish listener.
 */
package ru.sylarix.express.mvp.database.bookmarks.backup.restore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import java.text.MessageFormat

import javax.inject.Inject

import android.content.Intent

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BookmarkImportDialogFragmentBinding
import ru.sylarix.express.utils.ExceptionUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

/**
 * Dialog fragment showing bookmarks backup restore progress
 */
class BookmarksBackupRestoreFragment : DialogFragment(), BookmarksBackupRestoreContract.View {

    private lateinit var presenter: BookmarksBackupRestoreContract.Presenter
    /**
     * Called after both a successful import and an error; stays null unless setFinishListener is
     * used.
     */
    private var notifyFinished: (() -> Unit)? = null
    /**
     * Lets the first progress update reveal the progress bar once.
     */
    private var counterStarted = false

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var l: ILogger

    private val strProgressMesg: String by lazy {
        getString(R.string.bbcf_progress_pattern)
    }

    private val strProgressImportTitle: String by lazy {
        getString(R.string.bbcf_import_title)
    }

    private val strProgressImported: String by lazy {
        getString(R.string.bbcf_bookmarks_successfully_restored)
    }

    private var binding: BookmarkImportDialogFragmentBinding? = null

    /**
     * Intent with uri
     */
    override var uriIntent: Intent? = null

    /**
     * User options
     */
    override var overrideOnImport: Boolean = true

    /**
     * Set finish listener
     */
    fun setFinishListener(listener: () -> Unit): BookmarksBackupRestoreFragment {
        this.notifyFinished = listener
        return this
    }

    /**
     * Inflate
     */
    // The activity's dialog theme has no title bar, so the title set in onCreateView would not show.
    override fun getTheme(): Int = R.style.TitledDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must run before the logger here and the icons in onResume are used.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = BookmarkImportDialogFragmentBinding.inflate(inflater, container, false)
        l.setTag("FRAG:BBRF")
        try {
            dialog!!.window?.apply {
                setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
            }
        } catch (e: Throwable) {
            l.e("Unable to apply dialog rounded BD", e)
        }
        dialog!!.setTitle(strProgressImportTitle)
        dialog!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)
        // Blocks back-press and outside-touch dismissal while the import runs; onComplete and
        // onError turn it back on.
        isCancelable = false
        return binding!!.root
    }

    /**
     * Create view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh presenter is attached each time the view is created; if its setup fails, it
        // reports through onError while the binding already exists.
        presenter = BookmarksBackupRestorePresenter().attach(this)
        binding?.bidfCloseButton?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Start restore
     */
    override fun onResume() {
        // Starts the import unless the presenter's repository reports it is already running.
        presenter.subscribe()
        dialog!!.setFeatureDrawable(Window.FEATURE_LEFT_ICON, icons.commonIcons.menuDownload())
        super.onResume()
    }

    /**
     * Cancel restore
     */
    override fun onPause() {
        // Cancels the running import whenever the dialog leaves the foreground.
        presenter.unsubscribe()
        super.onPause()
    }

    /**
     * Destroy binding
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view callbacks below become no-ops once the view is gone.
        binding = null
    }

    /**
     * Update counter
     */
    override fun updateCounter(current: Long, overall: Long) {
        if (!counterStarted) {
            counterStarted = true
            binding?.bidfProgressBar?.visibility = View.VISIBLE
        }
        // For example current 3 and overall 10 set the bar to 3 of 10, and the text pattern
        // receives 3 and 10 as arguments 0 and 1.
        binding?.bidfProgressBar?.max = overall.toInt()
        binding?.bidfProgressBar?.progress = current.toInt()
        binding?.bidfInfoTv?.text = MessageFormat.format(strProgressMesg, current, overall)
    }

    /**
     * Complete import
     */
    override fun onComplete() {
        binding?.bidfCloseButton?.isEnabled = true
        binding?.bidfProgressBar?.visibility = View.GONE
        binding?.bidfInfoTv?.text = strProgressImported
        isCancelable = true
        notifyFinished?.invoke()
    }

    /**
     * On error occurs
     */
    override fun onError(errMsg: String, tr: Throwable?) {
        if (tr != null) {
            // Appends the exception's localized message and its full stack trace after the given
            // message.
            binding?.bidfInfoTv?.text = errMsg + " ${tr.localizedMessage} \r\n" + ExceptionUtils.getStackTraceString(tr)
        } else {
            binding?.bidfInfoTv?.text = errMsg
        }
        binding?.bidfCloseButton?.isEnabled = true
        isCancelable = true
        notifyFinished?.invoke()
    }
}
