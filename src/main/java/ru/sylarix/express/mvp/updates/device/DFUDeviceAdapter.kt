/*
 * Routes each DFU operation to one of seven model-specific handlers, picked from the device that
 * deviceViewModel currently holds, and shows a message on the view when none fits. All handlers
 * are built once with the same shared dependencies, but the choice is made again on every call, so
 * it follows whichever device is current at that moment. toDFUMode and fromDFUMode check
 * hasConnection before looking for a handler, while the other operations only depend on whether a
 * handler is found.
 */
package ru.sylarix.express.mvp.updates.device

import android.content.Context

import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleIkey
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleSMKey
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleTMD5S
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isDUHF
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isUsbTMD3R
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isUsbTMD5
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isUsbTMD5R
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger

/**
 * Implements IDFUDevice itself, so callers can hold it in place of a model-specific handler; view
 * is used only for error messages.
 */
class DFUDeviceAdapter(
    override val l: ILogger,
    override val context: Context,
    override val jobManager: JobManager,
    override val deviceViewModel: CompatibleDeviceViewModel,
    override val masterDeviceManager: MasterDeviceManager,
    override val scannerViewModel: ScannerViewModel,
    val view: BaseContract.View
) : IDFUDevice {

    /**
     * The handler constructors take scannerViewModel before masterDeviceManager, the reverse of
     * this class's parameter order.
     */
    private val ikeyDFU = BleIkeyDFUDevice(l, context, jobManager, deviceViewModel, scannerViewModel, masterDeviceManager)
    private val tmd5sDFU = BleTMD5SDFUDevice(l, context, jobManager, deviceViewModel, scannerViewModel, masterDeviceManager)
    private val smkeyDFUDevice = BleSMKeyDFUDevice(l, context, jobManager, deviceViewModel, scannerViewModel, masterDeviceManager)
    private val tmd5rDFUDevice = UsbTMD5RDFUDevice(l, context, jobManager, deviceViewModel, scannerViewModel, masterDeviceManager)
    private val tmd3rDFUDevice = UsbTMD3RDFUDevice(l, context, jobManager, deviceViewModel, scannerViewModel, masterDeviceManager)
    private val tmd5DFUDevice = UsbTMD5DFUDevice(l, context, jobManager, deviceViewModel, scannerViewModel, masterDeviceManager)
    private val DUHFDFUDevice: DUHFDFUDevice = DUHFDFUDevice(l, context, jobManager, deviceViewModel, scannerViewModel, masterDeviceManager)

    /**
     * Checks run top to bottom and the first match wins. A null device fails every branch, because
     * device?.isX() gives null and null == true is false, so it ends at else just like an
     * unrecognised model.
     */
    private fun dfuImpl(): IDFUDevice? {
        val device: ICompatibleDevice<*>? = deviceViewModel.get()
        return  when {
            (device?.isBleSMKey() == true) -> smkeyDFUDevice
            (device?.isBleTMD5S() == true) -> tmd5sDFU
            (device?.isBleIkey() == true) -> ikeyDFU
            (device?.isUsbTMD5R() == true) -> tmd5rDFUDevice
            (device?.isUsbTMD5() == true) -> tmd5DFUDevice
            (device?.isUsbTMD3R() == true) -> tmd3rDFUDevice
            (device?.isDUHF() == true) -> DUHFDFUDevice
            else -> null
        }
    }

    override fun deviceName(): String {
        // Returns the placeholder "Null (1)" when no handler is selected.
        return dfuImpl()?.deviceName() ?: "Null (1)"
    }

    override fun updateVersionInfoDeviceSpecific(inBackground: Boolean) {
        // The elvis branch runs only when dfuImpl() is null, because the handler call returns
        // Unit, so this message appears for an absent device and an unrecognised one alike.
        dfuImpl()?.updateVersionInfoDeviceSpecific(inBackground)
            ?: view.shortMessage("DFU internal error 1: No device connection!")
    }

    /**
     * A null option is passed to the handler unchanged.
     */
    override fun updateFirmware(option: FirmwareLocation?) {
        dfuImpl()?.updateFirmware(option)
            ?: view.shortMessage("DFU internal error 2: No device connection!")
    }

    override fun toDFUMode() {
        val hasConnection = deviceViewModel.hasConnection()
        val device = deviceViewModel.get()
        val dfu = dfuImpl()
        when {
            // A missing connection is reported first, even if the held device would be recognised;
            // device is read only to put its name into message 4.
            !hasConnection -> view.shortMessage("DFU internal error 3: No device connection!")
            dfu == null -> view.shortMessage("DFU internal error 4: unrecognised device ${device?.name}")
            else -> dfu.toDFUMode()
        }
    }

    override fun fromDFUMode() {
        val hasConnection = deviceViewModel.hasConnection()
        val device = deviceViewModel.get()
        val dfu = dfuImpl()
        when {
            !hasConnection -> view.shortMessage("DFU internal error 5: No device connection!")
            // The order matches toDFUMode, connection first and then handler; when no device is
            // held, device?.name is interpolated as "null".
            dfu == null -> view.shortMessage("DFU internal error 4: unrecognised device ${device?.name}")
            else -> dfu.fromDFUMode()
        }
    }
}
