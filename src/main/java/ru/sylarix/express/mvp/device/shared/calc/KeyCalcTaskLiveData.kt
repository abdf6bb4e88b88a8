package ru.sylarix.express.mvp.device.shared.calc

import androidx.lifecycle.MutableLiveData

/**
 * Key calculation running for the sectors chosen: true while it runs.
 */
class KeyCalcTaskLiveData : MutableLiveData<Boolean>(false)
