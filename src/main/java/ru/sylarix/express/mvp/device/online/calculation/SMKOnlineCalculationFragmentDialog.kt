package ru.sylarix.express.mvp.device.online.calculation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkonMainBinding
import ru.sylarix.express.mvp.device.wizards.WizardUI
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.express.view.icon.Icons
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

    private lateinit var presenter: SMKOnlineCalculationContract.Presenter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        val b = SmkonMainBinding.inflate(LayoutInflater.from(requireContext()))
        binding = b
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
        super.onDestroy()
    }

    override fun renderUI(ui: WizardUI) {
        val b = binding ?: return
        listOf(
            b.smkonNotStarted, b.smkon2aNested.root, b.smkonRequestPurchase.root, b.smkonConfirmationRequired.root,
            b.smkonFinished.root, b.smkonError.root, b.smkonUlregFinished.root
        ).forEach { it.visibility = if (it.id == ui.activeLayout) View.VISIBLE else View.GONE }

        (dialog as? AlertDialog)?.let { dialog ->
            dialog.setTitle(ui.dialogTitle ?: "")
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility =
                if (ui.showCancelDialogButton) View.VISIBLE else View.GONE
        }

        when (ui) {
            is WizardUI.Processing -> with(b.smkon2aNested) {
                smkon2aStepTitle.text = ui.step ?: ""
                smkon2aSpinnerMessage.text = ui.pgMessage
                smkon2aSpinnerProgressMessage.text = ui.pgProgress?.let { "${it.first}/${it.second}" } ?: ""
                ui.pgProgress?.let {
                    smkon2aPg.isIndeterminate = false
                    smkon2aPg.max = it.second
                    smkon2aPg.progress = it.first
                } ?: run { smkon2aPg.isIndeterminate = true }
                smkon2aMessage.text = ui.message
                smkon2aMessage.setTextColor(if (ui.messageHighlighted) Icons.COLOR_ACCENT else Icons.COLOR_MAIN)
            }
            is WizardUI.TokenWriteOff -> b.smkonRequestPurchase.smkon3PurchaseText.text = ui.message ?: ""
            is WizardUI.AlreadyExists -> showButtons(ui.message, ui.button1Text, ui.button2Text, ui.buttonsOrientationHorizontal)
            is WizardUI.ActionRequired -> showButtons(ui.message, ui.button1Text, ui.button2Text, ui.buttonsOrientationHorizontal)
            is WizardUI.Finished -> with(b.smkonFinished) {
                smkon4Label.text = ui.message
                smkon4SaveToDatabase.visibility = if (ui.showDatabaseButton && presenter.resultKey() != null) View.VISIBLE else View.GONE
                smkon4WriteTag.visibility = View.GONE
            }
            is WizardUI.Error -> b.smkonError.smkonErrorLabel.text = ui.errorMessage
            is WizardUI.FinishedUL -> b.smkonUlregFinished.smkon5Label.text = ui.message
            is WizardUI.FinishedMetakom -> b.smkonUlregFinished.smkon5Label.text = ui.message
            else -> Unit
        }
    }

    override fun close() {
        dismissAllowingStateLoss()
    }

    /**
     * A missing first button text is the retry of a step that failed.
     */
    private fun showButtons(message: String, button1: String?, button2: String?, horizontal: Boolean) {
        val b = binding?.smkonConfirmationRequired ?: return
        b.smkonConfirmationRequiredMessage.text = message
        b.smkonConfirmationButtonsHorizontal.visibility = if (horizontal) View.VISIBLE else View.GONE
        b.smkonConfirmationButtonsVertical.visibility = if (horizontal) View.GONE else View.VISIBLE
        listOf(b.smkonConfirmationRequiredB1h, b.smkonConfirmationRequiredB1v).forEach {
            it.text = button1 ?: getString(R.string.cs_retry)
        }
        listOf(b.smkonConfirmationRequiredB2h, b.smkonConfirmationRequiredB2v).forEach {
            it.text = button2 ?: ""
            it.visibility = if (button2 == null) View.GONE else View.VISIBLE
        }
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
