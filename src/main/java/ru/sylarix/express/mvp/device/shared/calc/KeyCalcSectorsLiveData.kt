package ru.sylarix.express.mvp.device.shared.calc

import androidx.lifecycle.MutableLiveData

/**
 * Sectors of a Mifare Classic tag chosen for the key calculation.
 */
class KeyCalcSectorsLiveData : MutableLiveData<Set<Int>>(emptySet())
