package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto

/**
 * Outcome of erasing one sector of a MIFARE Classic tag.
 */
sealed interface PurgeSectorResult {
    /**
     * Erased; [idSize] is the UID length of the tag, 4 or 7.
     */
    class Success(val idSize: Int) : PurgeSectorResult

    data object NoTag : PurgeSectorResult

    data object OnlyMifareClassicSupported : PurgeSectorResult

    data object SendCKError : PurgeSectorResult

    data object Timeout : PurgeSectorResult

    data object WrongKeyOrWriteForbidden : PurgeSectorResult

    class UnexpectedDeviceResponse(val response: ByteArray) : PurgeSectorResult
}
