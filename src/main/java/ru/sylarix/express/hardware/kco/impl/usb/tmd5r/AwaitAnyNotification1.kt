/*
 * Suspends the firmware update job until any notification arrives, passing 2000L.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

private suspend fun TMD5RUpdateFirmwareJob.awaitAnyNotification() = waitForAnyNotification(2000L)
