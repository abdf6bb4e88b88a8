/*
 * Suspends the update job until a notification starts with the reminder-package-written response,
 * giving no second argument.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import ru.sylarix.express.hardware.usb.devices.impl.USBTMD5R

private suspend fun TMD5RUpdateFirmwareJob.awaitReminderPackageWritten() =
    waitForStartsWithNotification(
        USBTMD5R.FIRMWARE_REMINDER_PACKAGE_WRITTEN_RESPONSE
    )
