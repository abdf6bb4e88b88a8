/*
 * Suspends the update job until a notification starts with the memory-cleared response, passing
 * 9000L.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R

private suspend fun TMD5RUpdateFirmwareJob.awaitMemCleared() = waitForStartsWithNotification(
    USBTMD5R.MEM_CLEARED_RESPONSE, 9000L
)
