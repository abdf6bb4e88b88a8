package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic

import java.util.concurrent.CancellationException

import ru.sylarix.express.hardware.device.protocol.CommandResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto.ClassicCKCheckResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto.PurgeSectorResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto.PurgeSectorState
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil
import ru.sylarix.keys.util.ck.KeyType
import ru.sylarix.keys.util.ck.MifareClassicCryptoKey

/**
 * MIFARE Classic work of a duplicator: crypto keys for reading and writing sectors, key checks,
 * erasing sectors.
 *
 * Crypto key request: `AA 26 00 len forWriting encrypted sector keyType key`, answer
 * `55 26 00 01 status` (0 accepted). Key check: `AA 25 00 len sector keyType key`, answer
 * `55 25 00 01 status` (0 fits, 1 does not fit, 2 no tag, 3 not applicable). A written sector is
 * reported by the event `CC 02 00 01 status` (0 written).
 */
interface MifareClassicProtocol {

    val packetSize: Int

    val effectiveLength: Int

    val gen3Protocol: IGen3Protocol

    suspend fun requestReadMifareClassicMode(device: IDeviceInterface)

    suspend fun isPacketCheckEnabled(device: IDeviceInterface): Boolean

    suspend fun checkPacketCheckEnabled(device: IDeviceInterface)

    suspend fun purgeSectorSimplified(
        device: IDeviceInterface,
        cryptoKey: MifareClassicCryptoKey,
        idSize: Int?,
        sendDefaultSector: Boolean,
        onNoTag: suspend () -> Unit,
        onStageListener: (suspend (PurgeSectorState) -> Unit)?,
    ): PurgeSectorResult

    suspend fun purgeClassicBufferIfPossible(device: IDeviceInterface): CommandResult<Boolean>

    suspend fun generateIMFSectorSequence(
        device: IDeviceInterface,
        sectorDump: ByteArray,
        doNotToggleWrite: Boolean,
    ): List<ByteArray>

    /**
     * Empty sector with transport keys, in the database layout of [key] (MFSector or
     * MFClassicSector); sector 0 keeps the manufacturer block layout.
     */
    fun defaultDeviceSector(key: Key, sector: Int): ByteArray =
        when {
            sector != 0 -> MifareClassicUtil.mfMifareNonZeroDefault()
            key == Key.MFClassicSector -> MifareClassicUtil.mfMifareClassicZeroDefault()
            else -> MifareClassicUtil.mfMifareZeroDefault()
        }

    suspend fun sendCryptoKeyForWriting(device: IDeviceInterface, cryptoKey: MifareClassicCryptoKey): CommandResult<Unit> =
        sendCryptoKey(device, cryptoKey, true)

    suspend fun sendCryptoKeyForReading(device: IDeviceInterface, cryptoKey: MifareClassicCryptoKey): CommandResult<Unit> =
        sendCryptoKey(device, cryptoKey, false)

    suspend fun sendCryptoKey(
        device: IDeviceInterface,
        cryptoKey: MifareClassicCryptoKey,
        forWriting: Boolean,
    ): CommandResult<Unit> = try {
        val answer = device.prepareForEvent { device.waitStartingWithResponse(RESPONSE_SET_CRYPTO_KEY_START, 3000) }
        device.write(setCryptoKeyRequest(cryptoKey, forWriting))
        val response = answer.await()
        when {
            response.size < 5 -> CommandResult.UnexpectedAnswer(response)
            response[4] == STATUS_OK -> CommandResult.OK(Unit)
            else -> CommandResult.Error("Crypto key rejected by the device")
        }
    } catch (e: CancellationException) {
        CommandResult.Timeout()
    }

    /**
     * OK(true) when the device reports the sector written, OK(false) when it refused it.
     */
    suspend fun awaitSectorWrittenConfirmation(
        device: IDeviceInterface,
        timeout: Long = SECTOR_WRITTEN_TIMEOUT_MS,
    ): CommandResult<Boolean> = try {
        val response = device.waitStartingWithResponse(EVENT_SECTOR_WRITTEN_START, timeout)
        if (response.size < 5) CommandResult.UnexpectedAnswer(response)
        else CommandResult.OK(response[4] == STATUS_OK)
    } catch (e: CancellationException) {
        CommandResult.Timeout()
    }

    suspend fun isMifareClassicCryptoKeyOk(
        device: IDeviceInterface,
        key: MifareClassicCryptoKey,
        onNoTag: (suspend () -> Unit)?,
    ): ClassicCKCheckResult {
        while (true) {
            val result = isRawMifareClassicCryptoKeyOk(
                device, key.sector, key.cryptoKey, if (key.keyType == KeyType.A) 0 else 1
            )
            if (result != ClassicCKCheckResult.NoTag || onNoTag == null) return result
            onNoTag()
        }
    }

    /**
     * Tries the raw 6-byte [key] on [sector]; [keyType] 0 is key A, 1 key B.
     */
    suspend fun isRawMifareClassicCryptoKeyOk(
        device: IDeviceInterface,
        sector: Int,
        key: ByteArray,
        keyType: Int,
    ): ClassicCKCheckResult {
        val answer = device.prepareForEvent { device.waitStartingWithResponse(RESPONSE_CHECK_KEY_START, 5000) }
        device.write(checkKeyRequest(sector, keyType, key))
        val response = answer.await()
        if (response.size < 5) return ClassicCKCheckResult.UnexpectedResponse(response)
        return when (response[4].toInt()) {
            0 -> ClassicCKCheckResult.OK(response)
            1 -> ClassicCKCheckResult.DoesNotFit
            2 -> ClassicCKCheckResult.NoTag
            3 -> ClassicCKCheckResult.NotApplicable(response)
            else -> ClassicCKCheckResult.UnexpectedResponse(response)
        }
    }

    companion object {
        private const val CMD_CHECK_KEY: Byte = 0x25
        private const val CMD_SET_CRYPTO_KEY: Byte = 0x26
        private const val STATUS_OK: Byte = 0x00
        private const val SECTOR_WRITTEN_TIMEOUT_MS = 60_000L

        val RESPONSE_CHECK_KEY_START = byteArrayOf(0x55, CMD_CHECK_KEY, 0x00, 0x01)
        val RESPONSE_SET_CRYPTO_KEY_START = byteArrayOf(0x55, CMD_SET_CRYPTO_KEY, 0x00, 0x01)
        val EVENT_SECTOR_WRITTEN_START = byteArrayOf(0xCC.toByte(), 0x02, 0x00, 0x01)

        fun setCryptoKeyRequest(cryptoKey: MifareClassicCryptoKey, forWriting: Boolean): ByteArray {
            val payload = byteArrayOf(
                if (forWriting) 1 else 0,
                if (cryptoKey.encrypted) 1 else 0,
                cryptoKey.sector.toByte(),
                if (cryptoKey.keyType == KeyType.A) 0 else 1,
            ) + cryptoKey.cryptoKey
            return byteArrayOf(0xAA.toByte(), CMD_SET_CRYPTO_KEY, 0x00, payload.size.toByte()) + payload
        }

        fun checkKeyRequest(sector: Int, keyType: Int, key: ByteArray): ByteArray {
            require(sector in 0..15) { "Wrong sector: $sector" }
            require(key.size == 6) { "Wrong crypto key size: ${key.size}" }
            val payload = byteArrayOf(sector.toByte(), keyType.toByte()) + key
            return byteArrayOf(0xAA.toByte(), CMD_CHECK_KEY, 0x00, payload.size.toByte()) + payload
        }

        /**
         * True when the key check says the key opens the sector.
         */
        fun ok(result: ClassicCKCheckResult): Boolean = result is ClassicCKCheckResult.OK

        fun isSectorWrittenEvent(bytes: ByteArray): Boolean = bytes.startsWith(EVENT_SECTOR_WRITTEN_START)
    }
}
