package ru.sylarix.express.mvp.database.mfck.backup.restore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import java.text.MessageFormat

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.CkImportDialogFragmentBinding
import ru.sylarix.express.utils.ExceptionUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

/**
 * Import CK Data UI
 */
class MifareCKImportFragmentDialog: DialogFragment(), MifareCKImportContract.View {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: UIIcons

    private var counterStarted = false
    private var uniqueKeysAdded = 0L
    private var dataIntent: Intent? = null

    override fun getUriIntent(): Intent? {
        return this.dataIntent
    }

    override fun setUriIntent(intent: Intent?) {
        this.dataIntent = intent
    }

    private lateinit var presenter: MifareCKImportContract.Presenter

    /**
     * Callback invoked when the import finishes
     */
    private var notifyFinished: (() -> Unit)? = null

    /**
     * Listener for onComplete event
     */
    fun setFinishListener(listener: (() -> Unit)): MifareCKImportFragmentDialog {
        this.notifyFinished = listener
        return this
    }

    private val strProgressMesg: String by lazy {
        getString(R.string.ckie_import_message)
    }

    private val strCKImportTitle: String by lazy {
        getString(R.string.ckie_resporing_backup_title)
    }

    private val strFinishedMessage: String by lazy {
        getString(R.string.ckie_imported_finished)
    }

    private var binding: CkImportDialogFragmentBinding? = null

    /**
     * Injection must run first because the logger is used below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //Resolve dependency
        IkeyExpressApplication
            .getUIComponent()
            .inject(this)

        binding = CkImportDialogFragmentBinding.inflate(inflater, container, false)

        //Log
        l.setTag("FRAG:ICK")

        //Base style
        try {
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        } catch (t: Throwable) {
            l.e("Unable to apply dialog rounded BD", t)
        }

        dialog!!.setTitle(strCKImportTitle)
        dialog!!.requestWindowFeature(Window.FEATURE_LEFT_ICON)
        // Blocks dismissal while the import runs; onComplete and onError allow it again.
        isCancelable = false

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks use safe calls on binding, so they do nothing once the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is attached each time the view is created.
        presenter = MifareCKImportPresenter().attach(this)

        binding?.ickdfCloseButton?.setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        // The presenter is subscribed only while the dialog is resumed and is unsubscribed in
        // onPause.
        presenter.subscribe()
        dialog!!.setFeatureDrawable(Window.FEATURE_LEFT_ICON, icons.commonIcons.menuDownload())
        super.onResume()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    /**
     * On counter update
     */
    override fun updateCounter(addedKeys: Long, keysCount: Long, linesCount: Long) {
        if (!this.counterStarted) {
            this.counterStarted = true
        }

        // Keeps the last count so the finished message can show it.
        this.uniqueKeysAdded = addedKeys

        // The message receives addedKeys as {0} and linesCount as {1}; keysCount is not shown.
        binding?.ickdfInfoTv?.text = MessageFormat
            .format(strProgressMesg, addedKeys, linesCount)
    }

    /**
     * On operation onComplete
     */
    override fun onComplete() {
        binding?.ickdfCloseButton?.isEnabled = true
        binding?.ickdfInfoTv?.text = MessageFormat.format(strFinishedMessage, uniqueKeysAdded)
        isCancelable = true

        // The listener runs after both success and failure.
        if (notifyFinished != null) {
            notifyFinished!!.invoke()
        }
    }

    /**
     * On operation failed
     */
    override fun onError(errMsg: String, tr: Throwable?) {
        if (tr != null) {
            // Shows the message followed by the full stack trace.
            binding?.ickdfInfoTv?.text = "${errMsg} ${tr.localizedMessage} \r\n${ExceptionUtils.getStackTraceString(tr)}"
        } else {
            binding?.ickdfInfoTv?.text = errMsg
        }

        binding?.ickdfCloseButton?.isEnabled = true
        isCancelable = true

        if (notifyFinished != null) {
            notifyFinished!!.invoke()
        }
    }
}
