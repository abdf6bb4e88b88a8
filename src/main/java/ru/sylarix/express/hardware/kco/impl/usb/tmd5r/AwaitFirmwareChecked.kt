/*
 * Suspends the update job until a notification starts with the firmware-checked response, passing
 * 3000L.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R

private suspend fun TMD5RUpdateFirmwareJob.awaitFirmwareChecked() = waitForStartsWithNotification(
    USBTMD5R.FIRMWARE_CHECKED_RESPONSE, 3000L
)
