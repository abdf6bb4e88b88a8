package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

/**
 * True while an iKey CPU on/off operation requested by the user runs.
 */
class IKeyCPUOperationStateLiveData : MutableLiveData<Boolean>(false)
