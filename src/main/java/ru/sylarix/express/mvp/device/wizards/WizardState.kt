package ru.sylarix.express.mvp.device.wizards

/**
 * One step of a wizard: what it shows when it starts, and the work that leads to the next step.
 */
interface WizardState {
    /**
     * Where the step publishes what it shows while it works.
     */
    val liveData: WizardUILiveData

    /**
     * True for a step that works on its own and moves on by nextState; false for a step that
     * waits (for the user's action or for good).
     */
    val intermediateState: Boolean

    fun initialState(): WizardUI

    /**
     * Does the step's work; null: the wizard ends here (or waits for an action).
     */
    suspend fun nextState(): WizardState?
}

/**
 * A step with one action offered to the user (the first button).
 */
interface IWizardAction1 {
    fun onAction1Selected(): WizardState
}

/**
 * A step with a second action offered to the user (the second button) instead of the cancel.
 */
interface IWizardAction2 {
    fun onAction2Selected(): WizardState
}
