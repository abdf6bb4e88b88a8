package ru.sylarix.express.mvp.device.wizards

/**
 * Steps every wizard may end in.
 */
class CommonStates {

    /**
     * The wizard failed with the message given.
     */
    class ErrorState(
        override val liveData: WizardUILiveData,
        private val message: String,
        private val dialogTitle: String? = null
    ) : WizardState {
        override val intermediateState: Boolean = false

        override fun initialState(): WizardUI = WizardUI.Error(message, dialogTitle)

        override suspend fun nextState(): WizardState? = null
    }

    /**
     * The step failed in a way the user can mend (e.g. another tag); the action tries again with
     * the step retryState makes.
     */
    class RetryPossibleState(
        override val liveData: WizardUILiveData,
        private val message: String,
        private val dialogTitle: String? = null,
        private val retryState: () -> WizardState
    ) : WizardState, IWizardAction1 {
        override val intermediateState: Boolean = false

        override fun initialState(): WizardUI = WizardUI.ActionRequired(
            message = message,
            // No text: the dialog shows its own retry text on the first button.
            button1Text = null,
            button2Text = null,
            dialogTitle = dialogTitle,
            showCancelDialogButton = true
        )

        override suspend fun nextState(): WizardState? = null

        override fun onAction1Selected(): WizardState = retryState()
    }
}
