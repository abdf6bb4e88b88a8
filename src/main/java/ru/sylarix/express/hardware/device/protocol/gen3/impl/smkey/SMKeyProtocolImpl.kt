package ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey

import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.gen3.abs.DFUProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.UltralightProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.MifareClassicProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMifareClassicProtocolImpl
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SProtocolImpl
import ru.sylarix.express.hardware.kco.base.IDeviceInterface

/**
 * Protocol of a connected SMKey, sized to its current BLE packet length. Its MIFARE Classic and
 * Ultralight frames are those of the TMD-5S.
 */
class SMKeyProtocolImpl(device: SMKeyCompatibleDevice) : ISMKeyProtocol {

    override val packetSize: Int = device.packetLenght

    override val effectiveLength: Int = packetSize - BLE_HEADER_SIZE

    override val tagInfo: TagInfoProtocol = SMKeyTagInfoImpl(this)

    override val classic: MifareClassicProtocol = TMD5SMifareClassicProtocolImpl(packetSize, effectiveLength, this)

    override val dfu: DFUProtocol = object : DFUProtocol {
        override suspend fun inBootMode(device: IDeviceInterface): Boolean =
            IGen3Protocol.isDeviceInfoBoot(readDeviceInfo(device))
    }

    override val ultralight: UltralightProtocol = object : UltralightProtocol {
        override val effectiveLength: Int = this@SMKeyProtocolImpl.effectiveLength
        override val packetSize: Int = this@SMKeyProtocolImpl.packetSize

        override suspend fun sendUltralightCCryptoKey(device: IDeviceInterface, ck: ByteArray, forReading: Boolean): Boolean =
            TMD5SProtocolImpl.sendUltralightCKey(device, ck, forReading)
    }

    override fun generateDumpSequence(
        dump: ByteArray,
        sqlId: Int,
        emulation: Boolean,
        antiLeakDump: Boolean,
        combinedWrite: Boolean,
        uid: ByteArray?,
    ): List<ByteArray> = SMKeyDumpUploader.generateWriteSequence(
        effectiveLength - DUMP_PACKET_HEADER_SIZE,
        dump,
        sqlId,
        emulation,
        antiLeakDump,
        if (combinedWrite) uid else null,
    )

    companion object {
        private const val BLE_HEADER_SIZE = 3
        private const val DUMP_PACKET_HEADER_SIZE = 11

        /**
         * Database key types the SMKey can emulate.
         */
        val EMULATION_SUPPORTED_KEYS: Set<Int> by lazy {
            SMKeyDumpUploader.emulationSupportedKeys.map { it.sqlId }.toSet()
        }
    }
}
