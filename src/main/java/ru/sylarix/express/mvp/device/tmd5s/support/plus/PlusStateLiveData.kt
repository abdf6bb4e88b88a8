/*
 * Combines device state and the stored disclaimer flag into a Model of two flags: whether a
 * connected TMD5S has firmware of at least 1.75, and whether the disclaimer was accepted. An inner
 * MediatorLiveData rebuilds the Model when either source emits, reading the other source's current
 * value, and a permanent observer copies each result into this LiveData.
 */
package ru.sylarix.express.mvp.device.tmd5s.support.plus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.floatOrZero
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asBleTMD5S

/**
 * We've got
 * 1) Device Connectivity
 * 2) Device Firmware Version
 * 3) User Declined or Accepted requirement to install message
 */
class PlusStateLiveData(
    private val deviceViewModel: CompatibleDeviceViewModel,
    private val plusDisclaimerLiveDataPreference : PlusDisclaimerLiveDataPreference
): LiveData<PlusStateLiveData.Model>() {

    /**
     * False for a null or non-TMD5S device, a disconnected one, or a null firmware version;
     * otherwise the version and "1.75" are both passed through floatOrZero and compared.
     */
    private fun versionIsReady(deviceViewModel: ICompatibleDevice<*>?) : Boolean {
        val device = (deviceViewModel ?: return false).asBleTMD5S() ?: return false
        return if (!device.isConnected()) false
        else device.isConnected()
                && device.firmwareVersion != null
                && device.firmwareVersion!!.floatOrZero() >= ("1.75").floatOrZero()
    }

    data class Model(
        val versionOk : Boolean,
        val userConfirmedPlusDisclaimer: Boolean
    )
    
    private val _mediatorLiveData: MediatorLiveData<Model> = MediatorLiveData<Model>()
        .apply {
            /**
             * Seeds (false, false) so observers get a value before either source emits.
             */
            this.value = Model(
                false,
                false
            )
            this.addSource(deviceViewModel.stateLiveData) {
                this.value = Model(
                    this@PlusStateLiveData.versionIsReady(it),
                    plusDisclaimerLiveDataPreference.value ?: false
                )
            }
            this.addSource(plusDisclaimerLiveDataPreference) {
                this.value = Model(
                    this@PlusStateLiveData.versionIsReady(deviceViewModel.get()),
                    it ?: false
                )
            }
        }

    init {
        // observeForever must run on the main thread, so this constructor must too; requireNotNull
        // throws if the mediator ever holds null.
        _mediatorLiveData.observeForever { this.value = requireNotNull(it) }
    }
}
