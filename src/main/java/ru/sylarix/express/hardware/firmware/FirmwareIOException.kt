/*
 * An IOException that carries a numeric errorCode, with constants for header and data read
 * mismatches.
 */
package ru.sylarix.express.hardware.firmware

import java.io.IOException

class FirmwareIOException(message: String?, cause: Throwable?, val errorCode: Int) : IOException(message, cause) {
    companion object {
        const val ERROR_CODE_FIRMWARE_HEADER_READ_MISMATCH = 4
        const val ERROR_CODE_FIRMWARE_DATA_READ_MISMATCH = 5
    }
}
