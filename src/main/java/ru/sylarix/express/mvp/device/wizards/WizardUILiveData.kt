package ru.sylarix.express.mvp.device.wizards

import androidx.lifecycle.MutableLiveData

/**
 * What the wizard dialog shows; steps submit from any thread.
 */
class WizardUILiveData : MutableLiveData<WizardUI>(WizardUI.NotStarted) {
    fun submit(ui: WizardUI) = postValue(ui)
}
