/*
 * Adds the SMKey copy-IMF view model to the device event contract.
 */
package ru.sylarix.express.hardware.event

import ru.sylarix.express.mvp.device.smkey.wizard.copyimf.SMKeyCopyIMFViewModel

interface ISMKeyEventProcessor : IDeviceEventProcessor {
    val smkCopyIMFViewModel: SMKeyCopyIMFViewModel
}
