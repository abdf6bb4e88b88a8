/*
 * Opens the firmware file read-only, returning a new handle on each call.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import java.io.File
import java.io.RandomAccessFile

class BleFirmwareFileOpener(
    private val firmwareFile: File
) {
    operator fun invoke(): RandomAccessFile {
        return RandomAccessFile(firmwareFile, "r")
    }
}
