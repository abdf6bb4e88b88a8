/*
 * Extends the generation-3 protocol with TMD5S default methods that check key parameters and write
 * command packets to the device. Each write method first checks its arguments with require, which
 * throws IllegalArgumentException, and nothing is written if a check fails. It then builds one
 * packet from a shared three-byte prefix, a method-specific byte and a payload. No method reads a
 * reply. Implementations must supply the Mifare Plus protocol.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s

import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toInt
import ru.sylarix.keys.Key

interface ITMD5SProtocol: IGen3Protocol {
    companion object {
        const val MIN_ULTRALIGHT_C_VERSION = "1.99"
        const val SEND_DUMP_HEADER_SIZE = 11
        val REQ_MODE_MIFARE_DATA_TMD5S = byteArrayOf(0xAA.toByte(), 0x01, 0x00, 0x01, 0x08)
        val EVENT_MODE_CHANGED_MODE_MIFARE_DATA_TMD5S =
            byteArrayOf(0xCC.toByte(), 0x03, 0x00, 0x02, 0x02, 0x08)

        /**
         * finalizeBlank accepts only these key ids; any other id fails its precondition.
         */
        private val PARAMETERS_FINALIZATION_KEYS =
            intArrayOf(
                Key.Dallas.deviceId,
                Key.HID26.deviceId,
                Key.HID34.deviceId,
                Key.HID37.deviceId,
                Key.Indala.deviceId,
                Key.Urmet.deviceId,
                Key.Electra.deviceId,
            )

        /**
         * Prefix shared by every parameter-write packet below; the byte appended next differs per
         * method (0x01, 0x04, 0x06 or 0x02).
         */
        private val WRITE_KEY_PARAMETERS_REQUEST_START = byteArrayOf(0xaa.toByte(), 0x02, 0x00)
    }

    override suspend fun finalizeBlank(
        device: IDeviceInterface,
        deviceKeyId: Int,
        finalization: Boolean,
    ) {
        require(deviceKeyId in PARAMETERS_FINALIZATION_KEYS) {
            "Key $deviceKeyId does not support finalization!"
        }

        // Five-byte packet: the prefix, 0x01, then 1 or 0 for the flag, so finalization=true sends
        // AA 02 00 01 01.
        device.write(
            WRITE_KEY_PARAMETERS_REQUEST_START +
                byteArrayOf(
                    0x01,
                    if (finalization) 0x01 else 0x00,
                ),
        )
    }

    override suspend fun writeCyfralMetakomExtendedParams(
        device: IDeviceInterface,
        deviceKeyId: Int,
        tagType: Int,
        conv: Int,
        rw15Speed: Int,
        rw15Resistor: Boolean,
    ) {
        // This Metakom check runs before the generic range checks, so with tagType 0 a conv of 2
        // or 3 is rejected even though the later check allows 0..3.
        if (deviceKeyId == Key.Metakom.deviceId && tagType == 0 && conv != 0 && conv != 1) {
            throw IllegalArgumentException("Unsupported Metakom conversion type: $conv")
        }

        require(TMD5SMode.WriteMode.EXTENDED_PARAMETERS_ENABLED_KEYS.contains(deviceKeyId)) {
            "EXTENDED PARAMETERS NOT SUPPORTED BY KEY $deviceKeyId"
        }

        require(tagType in 0..2) {
            "UNKNOWN keyTagType: $tagType"
        }

        require(conv in 0..3) {
            "UNKNOWN codeFormat: $conv"
        }

        // toByte keeps only the low byte of rw15Speed, so 300 is sent as 44.
        device.write(
            WRITE_KEY_PARAMETERS_REQUEST_START +
                byteArrayOf(
                    0x04,
                    conv.toByte(),
                    tagType.toByte(),
                    rw15Speed.toByte(),
                    rw15Resistor.toInt().toByte(),
                ),
        )
    }

    override suspend fun writeEmMarinPassword(
        device: IDeviceInterface,
        finalization: Boolean,
        password: ByteArray?,
    ) {
        // A null password is allowed and selects the shorter packet below.
        if (password != null) {
            require(password.size == 4) {
                "Wrong password size: ${password.size}! EmMarin password size must be 4 bytes long."
            }
        }

        // With a password the packet is prefix, 06, flag, 01 and the four password bytes, 10 bytes
        // in all; without one it is prefix, 02, flag, 00, 6 bytes.
        val packet =
            password?.let { id ->
                WRITE_KEY_PARAMETERS_REQUEST_START +
                    byteArrayOf(
                        0x06,
                        if (finalization) 0x01.toByte() else 0x00,
                        0x01,
                    ) +
                    id
            } ?: (
                WRITE_KEY_PARAMETERS_REQUEST_START +
                    byteArrayOf(
                        0x02,
                        if (finalization) 0x01.toByte() else 0x00,
                        0x00,
                    )
            )

        device.write(packet)
    }

    /**
     * Implementations must provide this; the default methods above do not use it.
     */
    val plus: MifarePlusProtocol
}
