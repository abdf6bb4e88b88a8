package ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey

import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SDumpUploader
import ru.sylarix.keys.Key

/**
 * Dumps the SMKey takes. It shares the upload packets of the TMD-5S; an emulated dump is loaded
 * without writing and then played by an emulation request.
 */
object SMKeyDumpUploader {

    val supportedKeys: Set<Key> by lazy {
        setOf(
            Key.MFSector, Key.MFClassicSector, Key.Mifare1k, Key.MifareClassic,
            Key.Ultralight16, Key.Ultralight20, Key.Ultralight41, Key.UltralightC48p,
            Key.ICode8, Key.ICode28, Key.ICode40, Key.ICode64, Key.ICode79,
            Key.TagIT256, Key.TagIT2048,
        )
    }

    val emulationSupportedKeys: Set<Key> by lazy {
        setOf(Key.MFSector, Key.MFClassicSector, Key.Mifare1k, Key.MifareClassic)
    }

    private const val MODE_EMULATE: Byte = 0x03

    /**
     * Mode request that plays the loaded dump of the key with [deviceKeyId].
     */
    fun emulationRequest(deviceKeyId: Int): ByteArray =
        byteArrayOf(0xAA.toByte(), 0x01, 0x00, 0x02, MODE_EMULATE, deviceKeyId.toByte())

    fun generateWriteSequence(
        payloadSize: Int,
        dump: ByteArray,
        sqlKeyID: Int,
        emulation: Boolean,
        doNotToggleWrite: Boolean,
        iButtonCode: ByteArray?,
    ): List<ByteArray> {
        val key = Key.keyForDatabaseId(sqlKeyID)
        require(key in supportedKeys) { "Key $sqlKeyID is not supported by SMKey" }
        require(!emulation || key in emulationSupportedKeys) { "Key $sqlKeyID can not be emulated by SMKey" }
        val upload = TMD5SDumpUploader.generateWriteSequence(
            payloadSize,
            dump,
            sqlKeyID,
            doNotToggleWrite = doNotToggleWrite || emulation,
            iButtonCode = iButtonCode,
        )
        return if (emulation) upload + listOf(emulationRequest(key.deviceId)) else upload
    }
}
