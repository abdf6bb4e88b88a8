/*
 * Obtains a notification instance, installs a filter on it, then runs it with a 2_000 timeout and
 * returns its result.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

class UHFDumpRunner(
    private val device: IDeviceInterface,
) {
    suspend operator fun invoke(): ByteArray {

        val notificationInstance = device.notificationInstance()

        // Notifications starting with 0x55 are skipped
        notificationInstance.setNotificationFilter { response ->
            if (response[0] == 85.toByte()) null
            else response
        }

        return notificationInstance.run(2_000)
    }
}
