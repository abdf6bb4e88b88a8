package ru.sylarix.express.hardware.ble.protocol.shared

import java.math.BigDecimal

import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

/**
 * Frames every BLE device of the family understands. Requests are `AA cmd 00 len payload`,
 * answers `55 cmd 00 len payload`, unsolicited events `CC type 00 len payload`.
 */
object SharedProtocol {

    private const val CMD_DEVICE_MODE: Byte = 0x07
    private const val CMD_DEVICE_INFO: Byte = 0x0E
    private const val CMD_ERASE_NAND: Byte = 0x0F
    private const val CMD_WRITE_NAND: Byte = 0x10
    private const val CMD_EXIT_DFU: Byte = 0x11

    /**
     * In a device info answer this byte at [DEVICE_INFO_VERSION_POSITION] means the bootloader
     * runs; otherwise four ASCII digits "0123" give firmware version 1.23.
     */
    private const val DEVICE_INFO_BOOT_MARK: Byte = 0xA5.toByte()
    private const val DEVICE_INFO_VERSION_POSITION = 5
    private const val DEVICE_INFO_VERSION_LENGTH = 4

    private const val MODE_CHANGED_WRITING: Byte = 0x02

    @JvmField
    val REQUEST_DEVICE_INFO = byteArrayOf(0xAA.toByte(), CMD_DEVICE_INFO, 0x00, 0x00)

    private val RESPONSE_DEVICE_INFO_START = byteArrayOf(0x55, CMD_DEVICE_INFO, 0x00)

    @JvmField
    val REQUEST_DEVICE_MODE = byteArrayOf(0xAA.toByte(), CMD_DEVICE_MODE, 0x00, 0x00)

    /**
     * Acknowledge of a dump packet.
     */
    @JvmField
    val RESPONSE_OK = byteArrayOf(0x55, 0x01, 0x00, 0x01, 0x00)

    @JvmField
    val REQUEST_ERASE_NAND = byteArrayOf(0xAA.toByte(), CMD_ERASE_NAND, 0x00, 0x00)

    @JvmField
    val RESPONSE_ERASE_NAND_OK = byteArrayOf(0x55, CMD_ERASE_NAND, 0x00, 0x01, 0x00)

    private val REQUEST_WRITE_NAND = byteArrayOf(0xAA.toByte(), CMD_WRITE_NAND, 0x00)

    @JvmField
    val RESPONSE_WRITE_NAND_OK = byteArrayOf(0x55, CMD_WRITE_NAND, 0x00, 0x01, 0x00)

    @JvmField
    val REQUEST_EXIT_DFU = byteArrayOf(0xAA.toByte(), CMD_EXIT_DFU, 0x00, 0x00)

    /**
     * Firmware block request: header, block length, block.
     */
    @JvmStatic
    fun writeNandRequest(block: ByteArray): ByteArray = REQUEST_WRITE_NAND + block.size.toByte() + block

    @JvmStatic
    fun isDeviceInfoBoot(bytes: ByteArray): Boolean =
        bytes.startsWith(RESPONSE_DEVICE_INFO_START) &&
            bytes.size > DEVICE_INFO_VERSION_POSITION &&
            bytes[DEVICE_INFO_VERSION_POSITION] == DEVICE_INFO_BOOT_MARK

    @JvmStatic
    fun isDeviceInfoVersion(bytes: ByteArray): Boolean =
        bytes.startsWith(RESPONSE_DEVICE_INFO_START) &&
            bytes.size >= DEVICE_INFO_VERSION_POSITION + DEVICE_INFO_VERSION_LENGTH &&
            !isDeviceInfoBoot(bytes) &&
            (0 until DEVICE_INFO_VERSION_LENGTH).all {
                bytes[DEVICE_INFO_VERSION_POSITION + it] in '0'.code.toByte()..'9'.code.toByte()
            }

    /**
     * Firmware version of a device info answer, two decimals: "0123" gives "1.23".
     */
    @JvmStatic
    fun getFirmwareVersion(bytes: ByteArray): String {
        require(isDeviceInfoVersion(bytes)) { "Not a device info answer with a version" }
        val d = bytes.copyOfRange(DEVICE_INFO_VERSION_POSITION, DEVICE_INFO_VERSION_POSITION + DEVICE_INFO_VERSION_LENGTH)
            .map { it - '0'.code.toByte() }
        return BigDecimal("${d[0]}${d[1]}.${d[2]}${d[3]}").setScale(2).toString()
    }

    // Mode changed events `CC 03 00 0E 02 group key 08 00` and mode answers
    // `55 07 00 0D group key 08 00`; group and key as in the read mode requests.

    private fun modeChangedWriting(group: Int, key: Int) =
        byteArrayOf(0xCC.toByte(), 0x03, 0x00, 0x0E, MODE_CHANGED_WRITING, group.toByte(), key.toByte(), 0x08, 0x00)

    private fun modeWritingResponse(group: Int, key: Int) =
        byteArrayOf(0x55, CMD_DEVICE_MODE, 0x00, 0x0D, group.toByte(), key.toByte(), 0x08, 0x00)

    private const val GROUP_MIFARE = 5
    private const val GROUP_ICODE = 9
    private const val GROUP_ULTRALIGHT_C = 14

    @JvmField val ICODE_MODE_CHANGED_WRITING_ICODE8_START = modeChangedWriting(GROUP_ICODE, 30)
    @JvmField val RESPONSE_ICODE_MODE_WRITING_ICODE8_START = modeWritingResponse(GROUP_ICODE, 30)
    @JvmField val ICODE_MODE_CHANGED_WRITING_ICODE28_START = modeChangedWriting(GROUP_ICODE, 17)
    @JvmField val RESPONSE_ICODE_MODE_WRITING_ICODE28_START = modeWritingResponse(GROUP_ICODE, 17)
    @JvmField val ICODE_MODE_CHANGED_WRITING_ICODE40_START = modeChangedWriting(GROUP_ICODE, 31)
    @JvmField val RESPONSE_ICODE_MODE_WRITING_ICODE40_START = modeWritingResponse(GROUP_ICODE, 31)
    @JvmField val ICODE_MODE_CHANGED_WRITING_ICODE64_START = modeChangedWriting(GROUP_ICODE, 32)
    @JvmField val RESPONSE_ICODE_MODE_WRITING_ICODE64_START = modeWritingResponse(GROUP_ICODE, 32)
    @JvmField val ICODE_MODE_CHANGED_WRITING_ICODE79_START = modeChangedWriting(GROUP_ICODE, 33)
    @JvmField val RESPONSE_ICODE_MODE_WRITING_ICODE79_START = modeWritingResponse(GROUP_ICODE, 33)

    @JvmField val ULTRALIGHT_MODE_CHANGED_WRITING_ULTRALIGHT = modeChangedWriting(GROUP_MIFARE, 14).copyOf(7)
    @JvmField val RESPONSE_ULTRALIGHT_MODE_WRITING_ULTRALIGHT = modeWritingResponse(GROUP_MIFARE, 14).copyOf(6)
    @JvmField val ULTRALIGHT_MODE_CHANGED_WRITING_ULTRALIGHT_C = modeChangedWriting(GROUP_ULTRALIGHT_C, 37).copyOf(7)
    @JvmField val RESPONSE_ULTRALIGHT_MODE_WRITING_ULTRALIGHT_C = modeWritingResponse(GROUP_ULTRALIGHT_C, 37).copyOf(6)

    @JvmField val MIFARE_MODE_CHANGED_WRITING_MF_SECTOR = modeChangedWriting(GROUP_MIFARE, 12).copyOf(7)
    @JvmField val RESPONSE_MIFARE_MODE_WRITING_MF_SECTOR = modeWritingResponse(GROUP_MIFARE, 12).copyOf(6)
    @JvmField val MIFARE_MODE_CHANGED_WRITING_MF_CLASSIC_SECTOR = modeChangedWriting(GROUP_MIFARE, 21).copyOf(7)
    @JvmField val RESPONSE_MIFARE_MODE_WRITING_MF_CLASSIC_SECTOR = modeWritingResponse(GROUP_MIFARE, 21).copyOf(6)
}
