package ru.sylarix.express.mvp.device.shared.purge

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkonMainBinding
import ru.sylarix.express.mvp.device.wizards.WizardPanels
import ru.sylarix.express.mvp.device.wizards.WizardUI
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

/**
 * Dialog of the simple purge of a Mifare Classic tag, with the panels of the online wizards: the
 * choice of the keys, their calculation, then the device's purge job.
 */
class SimplePurgeFragment : DialogFragment(), SimplePurgeContract.View {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var l: ILogger

    private var binding: SmkonMainBinding? = null

    private var panels: WizardPanels? = null

    private lateinit var presenter: SimplePurgeContract.Presenter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        val b = SmkonMainBinding.inflate(LayoutInflater.from(requireContext()))
        binding = b
        panels = WizardPanels(b) { false }
        b.smkonError.smkonErrorIcon.setImageDrawable(icons.commonIcons.alertRed)

        presenter = SimplePurgePresenter().attach(this)
        listOf(b.smkonConfirmationRequired.smkonConfirmationRequiredB1h, b.smkonConfirmationRequired.smkonConfirmationRequiredB1v)
            .forEach { it.setOnClickListener { presenter.onAction1() } }
        listOf(b.smkonConfirmationRequired.smkonConfirmationRequiredB2h, b.smkonConfirmationRequired.smkonConfirmationRequiredB2v)
            .forEach { it.setOnClickListener { presenter.onAction2() } }

        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.wms_job_name_purge)
            .setView(b.root)
            .setNegativeButton(R.string.cs_cancel) { _: DialogInterface, _: Int -> presenter.cancel() }
            .create()
    }

    override fun onStart() {
        super.onStart()
        presenter.subscribe()
        presenter.start()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.onDestroy()
        binding = null
        panels = null
        super.onDestroy()
    }

    override fun renderUI(ui: WizardUI) {
        panels?.render(dialog as? AlertDialog, ui)
    }

    override fun close() {
        dismissAllowingStateLoss()
    }
}
