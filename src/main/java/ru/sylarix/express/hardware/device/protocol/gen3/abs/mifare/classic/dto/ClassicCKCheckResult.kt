package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto

/**
 * Whether a crypto key opens a sector of the tag in the field.
 */
sealed interface ClassicCKCheckResult {
    /**
     * The key opens the sector.
     */
    class OK(val response: ByteArray) : ClassicCKCheckResult

    /**
     * The key does not open the sector.
     */
    data object DoesNotFit : ClassicCKCheckResult

    /**
     * The key cannot be tried on this tag (not a classic tag or no such sector).
     */
    class NotApplicable(val response: ByteArray) : ClassicCKCheckResult

    data object NoTag : ClassicCKCheckResult

    class UnexpectedResponse(val bytes: ByteArray) : ClassicCKCheckResult
}
