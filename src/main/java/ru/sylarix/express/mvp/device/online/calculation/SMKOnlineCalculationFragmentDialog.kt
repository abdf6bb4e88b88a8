package ru.sylarix.express.mvp.device.online.calculation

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
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.express.view.icon.UIIcons

/**
 * Dialog of an online wizard (parameters in the arguments, see
 * [SMKOnlineCalculationContract.Parameters]): each step shows its own panel, a step that waits
 * offers its buttons, the end offers saving the key made.
 */
class SMKOnlineCalculationFragmentDialog : DialogFragment(), SMKOnlineCalculationContract.View {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var saveKeyFacade: SaveKeyFacade

    private var binding: SmkonMainBinding? = null

    private var panels: WizardPanels? = null

    private lateinit var presenter: SMKOnlineCalculationContract.Presenter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        val b = SmkonMainBinding.inflate(LayoutInflater.from(requireContext()))
        binding = b
        panels = WizardPanels(b) { presenter.resultKey() != null }
        b.smkonError.smkonErrorIcon.setImageDrawable(icons.commonIcons.alertRed)

        presenter = SMKOnlineCalculationPresenter().attach(this)
        b.smkonRequestPurchase.smkon3Yes.setOnClickListener { presenter.onAction1() }
        b.smkonRequestPurchase.smkon3No.setOnClickListener { presenter.cancel() }
        listOf(b.smkonConfirmationRequired.smkonConfirmationRequiredB1h, b.smkonConfirmationRequired.smkonConfirmationRequiredB1v)
            .forEach { it.setOnClickListener { presenter.onAction1() } }
        listOf(b.smkonConfirmationRequired.smkonConfirmationRequiredB2h, b.smkonConfirmationRequired.smkonConfirmationRequiredB2v)
            .forEach { it.setOnClickListener { presenter.cancel() } }
        b.smkonFinished.smkon4SaveToDatabase.setOnClickListener { saveResult() }
        b.smkonUlregFinished.smkon5SaveToDatabase.setOnClickListener { saveResult() }
        b.smkonUlregFinished.smkon5StartOver.setOnClickListener { presenter.cancel() }

        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(" ")
            .setView(b.root)
            .setNegativeButton(R.string.cs_cancel) { _: DialogInterface, _: Int -> presenter.cancel() }
            .create()
    }

    override fun onStart() {
        super.onStart()
        presenter.subscribe()
        presenter.start(SMKOnlineCalculationContract.Parameters.fromBundle(arguments))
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

    private fun saveResult() {
        val key = presenter.resultKey() ?: return
        (activity as? ru.sylarix.express.IkeyExpressActivity)?.let { saveKeyFacade.show(it, key, SAVE_SCREEN_ID) }
    }

    private companion object {
        /**
         * Screen the save dialog returns to: the device screen.
         */
        const val SAVE_SCREEN_ID = 1L
    }
}
