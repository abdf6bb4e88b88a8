/*
 * Defines the contract for model-specific DFU handlers and for the adapter that routes between
 * them. The shared dependencies are abstract properties so that the default methods can use them.
 */
package ru.sylarix.express.mvp.updates.device

import android.content.Context
import android.os.Handler
import android.os.Looper

import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.firmware.app.FirmwareLocation
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger

/**
 * Интерфейс работы с устройством для ДФУ прошивки
 */
interface IDFUDevice {
    val l: ILogger
    val context: Context
    val jobManager: JobManager
    val deviceViewModel: CompatibleDeviceViewModel
    val scannerViewModel: ScannerViewModel
    val masterDeviceManager: MasterDeviceManager

    /**
     * Имя устройства для ДФУ прошивки
     */
    fun deviceName(): String

    /**
     * The default only forwards the call; implementers supply the device-specific part.
     */
    fun updateVersionInfo(inBackground: Boolean) {
        updateVersionInfoDeviceSpecific(inBackground)
    }
    fun updateVersionInfoDeviceSpecific(inBackground: Boolean)
    fun updateFirmware(option: FirmwareLocation?)
    fun toDFUMode()
    fun fromDFUMode()

    /**
     * Отключение устройства с задержкой
     */
    fun disconnect(wait: Long) {
        // Posting to the main looper runs the disconnect on the main thread after wait
        // milliseconds, whatever thread calls this. The method returns at once, and each call
        // posts its own disconnect.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed({
            masterDeviceManager.disconnectDevice()
        }, wait)
    }
}
