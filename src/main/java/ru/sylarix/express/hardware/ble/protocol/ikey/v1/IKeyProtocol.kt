package ru.sylarix.express.hardware.ble.protocol.ikey.v1

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

/**
 * Frames of the iKey emulator (both versions speak it over their communication characteristic).
 * Requests are `AA cmd group len payload`, answers `55 cmd group len payload`.
 */
object IKeyProtocol {

    private const val CMD_EMULATE: Byte = 0x01
    private const val CMD_LOAD_DUMP: Byte = 0x03
    private const val CMD_PARAMETER: Byte = 0x04
    private const val CMD_STATUS: Byte = 0x07
    private const val CMD_BIG_DATA_CONFIRMATION: Byte = 0x0C

    private const val MODE_EMULATE: Byte = 0x03

    /**
     * Asks which key is emulated. The answer is [IKEY_STATUS_OK] followed by the payload length,
     * the device key type, the code length and the code; [DEVICE_IKEY_STATUS_OK_NO_KEY] when
     * nothing is loaded.
     */
    @JvmField
    val IKEY_STATUS_COMMAND = byteArrayOf(0xAA.toByte(), CMD_STATUS, 0x00, 0x00)

    @JvmField
    val IKEY_STATUS_OK = byteArrayOf(0x55, CMD_STATUS, 0x00)

    @JvmField
    val DEVICE_IKEY_STATUS_OK_NO_KEY = byteArrayOf(0x55, CMD_STATUS, 0x00, 0x01, 0x00)

    /**
     * Asks the device to send the dump of the loaded key as big data packets.
     */
    @JvmField
    val REQUEST_DUMP_READ = byteArrayOf(0xAA.toByte(), CMD_LOAD_DUMP, 0x00, 0x00)

    /**
     * Acknowledges one received big data packet.
     */
    @JvmField
    val DUMP_CONFIRMATION = byteArrayOf(0xAA.toByte(), CMD_BIG_DATA_CONFIRMATION, 0x00, 0x01, 0x00)

    @JvmField
    val EMULATE_SHORT_KEY_RESPONSE = byteArrayOf(0x55, CMD_EMULATE, 0x00, 0x01, 0x00)

    // Emulation parameters: `AA 04 group len param value...`. Dallas timings carry the parameter
    // id at [4] and the value from [5]; Cyfral and Metakom periods carry the value at [4].
    @JvmField
    val IKEY_DEVICE_PARAM_DALLAS_TRSTL_US_REQUEST = byteArrayOf(0xAA.toByte(), CMD_PARAMETER, 0x01, 0x03, 0x35, 0x00, 0x00)

    @JvmField
    val IKEY_DEVICE_PARAM_DALLAS_TPDH_US_REQUEST = byteArrayOf(0xAA.toByte(), CMD_PARAMETER, 0x01, 0x02, 0x21, 0x00)

    @JvmField
    val IKEY_DEVICE_PARAM_DALLAS_TPDL_US_REQUEST = byteArrayOf(0xAA.toByte(), CMD_PARAMETER, 0x01, 0x02, 0x22, 0x00)

    @JvmField
    val IKEY_DEVICE_PARAM_DALLAS_TLOW0_US_REQUEST = byteArrayOf(0xAA.toByte(), CMD_PARAMETER, 0x01, 0x02, 0x23, 0x00)

    @JvmField
    val IKEY_DEVICE_PARAM_DALLAS_TSAMPL_US_REQUEST = byteArrayOf(0xAA.toByte(), CMD_PARAMETER, 0x01, 0x02, 0x24, 0x00)

    @JvmField
    val IKEY_DEVICE_PARAM_CYFRAL_PERIOD_REQUEST = byteArrayOf(0xAA.toByte(), CMD_PARAMETER, 0x02, 0x01, 0x00)

    @JvmField
    val IKEY_DEVICE_PARAM_METAKOM_PERIOD_REQUEST = byteArrayOf(0xAA.toByte(), CMD_PARAMETER, 0x03, 0x01, 0x00)

    /**
     * Keys the emulator can play, by device key id: the iKey's key list (LocalizedKeysArray.keysIkey),
     * short keys played by their code, the others by their dump.
     */
    private val SUPPORTED_KEYS: Set<Int> by lazy {
        setOf(
            Key.Dallas, Key.EmMarin, Key.Cyfral, Key.Metakom, Key.HID26, Key.HID34, Key.HID37,
            Key.Indala, Key.Texkom, Key.TK17, Key.Faktorial,
            Key.Ultralight16, Key.Ultralight20, Key.Ultralight41, Key.UltralightC48p,
            Key.MFSector, Key.MFClassicSector, Key.Mifare1k, Key.MifareClassic,
            Key.MFPlus7B1K, Key.MFPlus4B1K,
            Key.ICode8, Key.ICode28, Key.ICode40, Key.ICode64, Key.ICode79,
            Key.TagIT256, Key.TagIT2048, Key.Electra, Key.Urmet, Key.PAC,
            Key.DS1992, Key.DS1993, Key.DS1994, Key.DS1995, Key.DS1996, Key.TM2004,
            Key.KT01, Key.IClassLegacy, Key.IClassElite,
        ).map { it.deviceId }.toSet()
    }

    @JvmStatic
    fun isSupportedKey(deviceKeyId: Int): Boolean = deviceKeyId in SUPPORTED_KEYS

    /**
     * The key definition the emulator plays for [key]: a whole classic card is played by its
     * sectors' definition.
     */
    @JvmStatic
    fun getSendableKeyDefinition(key: KeysModel): Key =
        when (val definition = Key.keyForDatabaseId(key.keyType)) {
            Key.MifareClassic -> Key.Mifare1k
            else -> definition
        }

    /**
     * Emulation request: `AA 01 00 len 03 deviceKeyId codeLength code [dump]`.
     */
    @JvmStatic
    fun getEmulationRequest(codeLength: Int, deviceKeyId: Int, code: ByteArray, dump: ByteArray?): ByteArray {
        require(code.size >= codeLength) { "Key code is shorter than $codeLength bytes: ${code.size}" }
        val payload = byteArrayOf(MODE_EMULATE, deviceKeyId.toByte(), codeLength.toByte()) +
            code.copyOf(codeLength) + (dump ?: ByteArray(0))
        require(payload.size <= 0xFF) { "Emulation request payload is too long: ${payload.size}" }
        return byteArrayOf(0xAA.toByte(), CMD_EMULATE, 0x00, payload.size.toByte()) + payload
    }
}
