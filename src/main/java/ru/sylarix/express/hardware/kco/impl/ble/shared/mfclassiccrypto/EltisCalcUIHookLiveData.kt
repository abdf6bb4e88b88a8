package ru.sylarix.express.hardware.kco.impl.ble.shared.mfclassiccrypto

import androidx.lifecycle.MutableLiveData

/**
 * Whether the screen of an Eltis crypto key calculation is open: jobs that calculate keys show
 * their progress there instead of the job dialog.
 */
class EltisCalcUIHookLiveData : MutableLiveData<Boolean>(false)
