/*
 * Holds whether battery optimisation is ignored; it starts at false and changes only when update()
 * is called.
 */
package ru.sylarix.express.device.state.raw

import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.device.util.SystemUtils

class BatteryOptimisationIsIgnoredLiveData(
    private val systemUtils: SystemUtils,
) : MutableLiveData<Boolean>(false) {

    fun update() {
        value = systemUtils.isIgnoreBatteryOptimisation()
    }

}
