package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

/**
 * True while an iKey v2 CPU on/off operation requested by the user runs.
 */
class IKeyV2CPUOperationStateLiveData : MutableLiveData<Boolean>(false)
