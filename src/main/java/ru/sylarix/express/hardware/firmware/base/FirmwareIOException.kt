/*
 * IOException with a numeric code; companion codes mark short reads of header or data.
 */
package ru.sylarix.express.hardware.firmware.base

import java.io.IOException

class FirmwareIOException(
    message: String?,
    cause: Throwable?,
    val errorCode: Int
) : IOException(message, cause) {

    companion object {
        const val ERROR_CODE_FIRMWARE_HEADER_READ_MISMATCH = 4
        const val ERROR_CODE_FIRMWARE_DATA_READ_MISMATCH = 5
    }
}
