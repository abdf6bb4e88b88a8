/*
 * Each screen state of a device wizard is a sealed hierarchy of variants, and each variant fixes
 * which layout id is shown and carries that state's texts and button flags. Variants re-declare
 * dialogTitle and showCancelDialogButton as constructor properties, so the values they are given
 * are what the base getters return.
 */
package ru.sylarix.express.mvp.device.wizards

import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfclassiccrypto.ExistingClassicSource

sealed class WizardUI(
    val activeLayout: Int,
    open val dialogTitle: String? = null,
    open val showCancelDialogButton: Boolean = true,
){
    data object NotStarted: WizardUI(R.id.smkon_not_started)
    /**
     * This variant defaults showCancelDialogButton to false, unlike the base default of true.
     */
    data class TokenWriteOff(
        val message: CharSequence? = null,
        override val dialogTitle: String? = null,
        override val showCancelDialogButton: Boolean = false
    ): WizardUI(R.id.smkon_request_purchase)
    data class Processing(
        val step: String?,
        val pgMessage: String,
        val pgProgress: Pair<Int, Int>?,
        val message: String,
        val messageHighlighted: Boolean,
        override val dialogTitle: String? = null,
        val startAutomatically: Boolean = true
    ): WizardUI(R.id.smkon2a_nested)
    /**
     * The showCancelDialogButton default is computed from button2Text, so the cancel button is
     * shown only when a second button exists. For example, a null button2Text gives false.
     */
    data class AlreadyExists(
            val message: String,
            val source: ExistingClassicSource,
            val button1Text: String?,
            val button2Text: String? = null,
            override val dialogTitle: String? = null,
            override val showCancelDialogButton: Boolean = (button2Text != null),
            val buttonsOrientationHorizontal: Boolean = true
    ): WizardUI(R.id.smkon_confirmation_required)
    /**
     * button2Text has no default even though it follows a defaulted parameter, so callers must
     * always supply it, usually by name.
     */
    data class ActionRequired(
            val message: String,
            val button1Text: String? = null,
            val button2Text: String?,
            override val dialogTitle: String? = null,
            override val showCancelDialogButton: Boolean = (button2Text != null),
            val buttonsOrientationHorizontal: Boolean = true
    ) : WizardUI(R.id.smkon_confirmation_required)
    data class Finished(
        val message: CharSequence,
        val showDatabaseButton: Boolean = true,
        val showWriteButton: Boolean = true,
        override val dialogTitle: String? = null
    ): WizardUI(R.id.smkon_finished)
    data class Error(
            val errorMessage: String,
            override val dialogTitle: String? = null
    ) : WizardUI(R.id.smkon_error)
    /**
     * This variant reuses the finished layout. Data class equality compares runAfterClose by
     * reference, so two separate lambdas make two Closed values unequal.
     */
    data class Closed(
            override val dialogTitle: String? = null,
            val runAfterClose: (() -> Unit)? = null
    ) : WizardUI(R.id.smkon_finished)
    data class FinishedUL(
            val message: String,
            override val dialogTitle: String? = null
    ) : WizardUI(R.id.smkon_ulreg_finished)
    data class FinishedMetakom(
            val message: String,
            override val dialogTitle: String? = null
    ) : WizardUI(R.id.smkon_ulreg_finished)
}
