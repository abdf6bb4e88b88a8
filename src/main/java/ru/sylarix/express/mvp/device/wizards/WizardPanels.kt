package ru.sylarix.express.mvp.device.wizards

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkonMainBinding
import ru.sylarix.express.view.icon.Icons

/**
 * The panels of a wizard dialog (layout smkon_main): shows the panel of the step and fills it.
 * The dialog's buttons call the wizard back; hasResult tells whether the end offers saving a key.
 */
class WizardPanels(
    private val binding: SmkonMainBinding,
    private val hasResult: () -> Boolean
) {

    fun render(dialog: AlertDialog?, ui: WizardUI) {
        val b = binding
        listOf(
            b.smkonNotStarted, b.smkon2aNested.root, b.smkonRequestPurchase.root, b.smkonConfirmationRequired.root,
            b.smkonFinished.root, b.smkonError.root, b.smkonUlregFinished.root
        ).forEach { it.visibility = if (it.id == ui.activeLayout) View.VISIBLE else View.GONE }

        dialog?.let {
            it.setTitle(ui.dialogTitle ?: "")
            it.getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility =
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
                smkon4SaveToDatabase.visibility = if (ui.showDatabaseButton && hasResult()) View.VISIBLE else View.GONE
                smkon4WriteTag.visibility = View.GONE
            }
            is WizardUI.Error -> b.smkonError.smkonErrorLabel.text = ui.errorMessage
            is WizardUI.FinishedUL -> b.smkonUlregFinished.smkon5Label.text = ui.message
            is WizardUI.FinishedMetakom -> b.smkonUlregFinished.smkon5Label.text = ui.message
            else -> Unit
        }
    }

    /**
     * A missing first button text is the retry of a step that failed.
     */
    private fun showButtons(message: String, button1: String?, button2: String?, horizontal: Boolean) {
        val b = binding.smkonConfirmationRequired
        b.smkonConfirmationRequiredMessage.text = message
        b.smkonConfirmationButtonsHorizontal.visibility = if (horizontal) View.VISIBLE else View.GONE
        b.smkonConfirmationButtonsVertical.visibility = if (horizontal) View.GONE else View.VISIBLE
        listOf(b.smkonConfirmationRequiredB1h, b.smkonConfirmationRequiredB1v).forEach {
            it.text = button1 ?: binding.root.context.getString(R.string.cs_retry)
        }
        listOf(b.smkonConfirmationRequiredB2h, b.smkonConfirmationRequiredB2v).forEach {
            it.text = button2 ?: ""
            it.visibility = if (button2 == null) View.GONE else View.VISIBLE
        }
    }
}
