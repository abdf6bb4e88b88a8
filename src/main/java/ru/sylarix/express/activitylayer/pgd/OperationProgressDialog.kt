package ru.sylarix.express.activitylayer.pgd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.pgd.imf.IMFInputCustomKeyDialogFragment
import ru.sylarix.express.databinding.OperationProgressDialogBinding
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

/**
 * Progress of the running job: device and job names, the current step, its progress and the
 * cancel button. It shows whatever [OperationProgressDialogLiveData] holds and closes when a model
 * asks to dismiss. It cannot be closed by back or by a tap outside; only the cancel action or the
 * activity closes it.
 */
class OperationProgressDialog : DialogFragment(), IOperationProgressDialog {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var liveData: OperationProgressDialogLiveData

    @Inject
    lateinit var jobManager: JobManager

    private var binding: OperationProgressDialogBinding? = null

    private var action: (() -> Unit)? = null

    private val modelObserver = Observer<OperationProgressDialogLiveData.Model?> { model ->
        if (model != null) show(model)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IkeyExpressApplication.getUIComponent().inject(this)
        isCancelable = false
        setStyle(STYLE_NO_TITLE, R.style.TitledDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = OperationProgressDialogBinding.inflate(inflater, container, false)
        binding = b
        b.opdButton.setOnClickListener { action?.invoke() ?: cancelDialog() }
        b.opdButtonStartImfWriteWithCustomKey.setOnClickListener {
            IMFInputCustomKeyDialogFragment().show(parentFragmentManager, IMFInputCustomKeyDialogFragment.TAG)
        }
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveData.observe(viewLifecycleOwner, modelObserver)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun show(model: OperationProgressDialogLiveData.Model) {
        if (model.dismiss) {
            cancelDialog()
            return
        }
        val b = binding ?: return
        b.opdTitle.text = model.jobName
        b.opdMessage.text = model.message
        b.opdIcon.setImageDrawable(
            when (model.type) {
                OperationProgressDialogLiveData.DialogType.DOWNLOAD -> icons.commonIcons.menuDownload
                OperationProgressDialogLiveData.DialogType.UPLOAD -> icons.commonIcons.menuUpload
            }
        )
        b.opdProgressBlock.visibility = if (model.showProgressBar) View.VISIBLE else View.GONE
        val overall = model.overallProgress
        val percent = model.progress?.let { if (overall != null && overall > 0) it * 100 / overall else it }
        b.opdProgressBar.isIndeterminate = percent == null
        if (percent != null) b.opdProgressBar.progress = percent.coerceIn(0, 100)
        b.opdProgressPercentage.text = percent?.let { "$it%" } ?: ""
        b.opdProgressCounter.text = if (model.progress != null && overall != null) "${model.progress}/$overall" else ""
        b.opdButton.text = model.negativeButtonText ?: getString(R.string.cs_cancel)
        b.opdButtonRepeat.visibility = if (model.showRepeat) View.VISIBLE else View.GONE
        b.opdButtonStartImfWriteWithCustomKey.visibility =
            if (model.showIMFWithCustomKeyParameters) View.VISIBLE else View.GONE
    }

    override fun setAction(action: () -> Unit) {
        this.action = action
    }

    override fun showDialog(fragmentManager: FragmentManager, tag: String) {
        if (!fragmentManager.isStateSaved) show(fragmentManager, tag)
    }

    override fun cancelDialog() {
        if (isAdded) dismissAllowingStateLoss()
    }
}
