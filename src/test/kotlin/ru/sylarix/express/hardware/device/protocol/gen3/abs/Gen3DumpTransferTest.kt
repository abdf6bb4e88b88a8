package ru.sylarix.express.hardware.device.protocol.gen3.abs

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.duhf.DUHFProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.MifareClassicProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.toKeysModel
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SDFUProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilter
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.WriteMifare1kSectorBySectorJob
import ru.sylarix.keys.Key

@RunWith(RobolectricTestRunner::class)
class Gen3DumpTransferTest {

    /**
     * A duplicator that answers each written frame with the frames [answer] gives.
     */
    private class FakeDuplicator(val answer: (ByteArray) -> List<ByteArray>) : IDeviceInterface {
        val written = mutableListOf<ByteArray>()
        private val incoming = MutableSharedFlow<ByteArray>(extraBufferCapacity = 64)
        override val deviceViewModel = CompatibleDeviceViewModel()
        override fun defaultIOTimeout(): Long = 2_000
        override suspend fun read(timeout: Long, target: Int) = Unit
        override suspend fun write(bytes: ByteArray, timeout: Long, target: Int, muteError: Boolean) {
            written.add(bytes)
            answer(bytes).forEach { incoming.tryEmit(it) }
        }
        override suspend fun notificationInstance(target: Int): NotificationAdapter = object : NotificationAdapter() {
            override var notificationFilter: BytesFilter? = null
            override suspend fun run(timeout: Long, timeUnit: TimeUnit): ByteArray =
                withTimeout(timeUnit.toMillis(timeout)) {
                    val filter = notificationFilter
                    val packet = incoming.first { filter == null || filter.filterValue(it) != null }
                    filter?.filterValue(packet) ?: packet
                }
        }
    }

    private val protocol = object : IGen3Protocol {
        override val packetSize get() = TODO()
        override val effectiveLength get() = TODO()
        override val tagInfo: TagInfoProtocol get() = TODO()
        override val classic: MifareClassicProtocol get() = TODO()
        override val ultralight: UltralightProtocol get() = TODO()
        override val dfu: DFUProtocol get() = TODO()
        override fun generateDumpSequence(
            dump: ByteArray, sqlId: Int, emulation: Boolean, antiLeakDump: Boolean, combinedWrite: Boolean, uid: ByteArray?,
        ): List<ByteArray> = TODO()
    }

    /** `CC 0C 00 len type fullLength address partLength part`, lengths and address low byte first. */
    private fun packet(type: Int, full: Int, address: Int, part: ByteArray) = byteArrayOf(
        0xCC.toByte(), 0x0C, 0x00, (6 + part.size).toByte(), type.toByte(),
        full.toByte(), (full shr 8).toByte(), address.toByte(), (address shr 8).toByte(), part.size.toByte(),
    ) + part

    @Test
    fun dumpRequestedFromTheDeviceIsPutTogetherFromItsPackets() = runBlocking {
        val dump = ByteArray(40) { it.toByte() }
        val parts = listOf(0 until 16, 16 until 32, 32 until 40).map { r -> packet(Key.DS1996.deviceId, 40, r.first, dump.sliceArray(r)) }
        var next = 0
        val device = FakeDuplicator { frame ->
            when {
                frame.contentEquals(IGen3Protocol.REQUEST_LOAD_DUMP) || frame.contentEquals(IGen3Protocol.BIG_DATA_CONFIRMATION) ->
                    listOfNotNull(parts.getOrNull(next++))
                else -> emptyList()
            }
        }
        assertTrue(BigDataPackage.isBigDataStart(parts[0]))
        val progress = mutableListOf<Int>()
        val result = protocol.requestLoadDump(device, { done, _ -> progress.add(done) }, setOf(Key.DS1996.deviceId))
        result as BigDataResult.Data
        assertArrayEquals(dump, result.bigData.bytes)
        assertEquals(listOf(16, 32, 40), progress)
        // The request, then one confirmation per packet.
        assertEquals(4, device.written.size)

        // A dump of a key not asked for, and a device holding none, are told apart.
        next = 0
        val other = protocol.requestLoadDump(device, null, setOf(Key.Mifare1k.deviceId)) as BigDataResult.NotBigData
        assertEquals(BigDataResult.Status.OTHER_KEY_REQUESTED, other.status)
        val empty = protocol.requestLoadDump(FakeDuplicator { listOf(byteArrayOf(0x55, 0x03, 0x00, 0x01, 0x01)) }, null, setOf(Key.DS1996.deviceId))
        assertEquals(BigDataResult.Status.NO_DUMP, (empty as BigDataResult.NotBigData).status)
    }

    @Test
    fun deviceSerialAnswerMustCarryItsLength() = runBlocking {
        val serial = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
        val answer = byteArrayOf(0x55, 0x2B, 0x00, serial.size.toByte()) + serial
        assertArrayEquals(serial, protocol.getDeviceSerial(FakeDuplicator { if (it.contentEquals(IGen3Protocol.REQUEST_DEVICE_SERIAL)) listOf(answer) else emptyList() }))
        // A length byte that does not match is no serial answer.
        assertTrue(!IGen3Protocol.isDeviceSerial(byteArrayOf(0x55, 0x2B, 0x00, 0x09) + serial))
        assertNull(protocol.getDeviceSerial(FakeDuplicator { emptyList() }))
    }

    @Test
    fun ultralightPageReadAsksForTheTagWhileNoneIsThere() = runBlocking {
        // The page frames are empty in the first commit: the status is byte 4 (0: no tag, 1: the page follows).
        val answers = ArrayDeque(listOf(byteArrayOf(0, 0, 0, 0, 0), byteArrayOf(0, 0, 0, 0, 1, 1, 2, 3, 4)))
        val device = object : IDeviceInterface {
            override val deviceViewModel = CompatibleDeviceViewModel()
            override fun defaultIOTimeout(): Long = 2_000
            override suspend fun read(timeout: Long, target: Int) = Unit
            override suspend fun write(bytes: ByteArray, timeout: Long, target: Int, muteError: Boolean) = Unit
            override suspend fun notificationInstance(target: Int): NotificationAdapter = object : NotificationAdapter() {
                override var notificationFilter: BytesFilter? = null
                override suspend fun run(timeout: Long, timeUnit: TimeUnit): ByteArray = answers.removeFirst()
            }
        }
        val ultralight = object : UltralightProtocol {
            override val effectiveLength get() = TODO()
            override val packetSize get() = TODO()
            override suspend fun sendUltralightCCryptoKey(device: IDeviceInterface, ck: ByteArray, forReading: Boolean): Boolean = TODO()
        }
        var asked = 0
        val page = ultralight.readUltralightPage(device, 2) { asked++ }
        assertEquals(UltralightProtocol.ReadUltralightPage.Page(byteArrayOf(1, 2, 3, 4)), page)
        assertEquals(1, asked)
    }

    @Test
    fun firmwareIsWrittenToItsEndTheLastBlockShorter() = runBlocking {
        // 256 bytes: 21 blocks of 12 and one of 4, each AA 10 00, its length and itself, answered 55 10 00 01 00.
        val firmware = ByteArray(256) { it.toByte() }
        val nand = { FakeDuplicator { if (it[1] == 0x10.toByte()) listOf(byteArrayOf(0x55, 0x10, 0x00, 0x01, 0x00)) else emptyList() } }
        val device = nand()
        val ticks = mutableListOf<Pair<Int, Int>>()
        TMD5SDFUProtocol.writeFirmware(device, firmware) { done, total -> ticks.add(done to total) }
        assertArrayEquals(firmware, device.written.flatMap { it.drop(4) }.toByteArray())
        assertEquals(22 to 22, ticks.last())
        // The DUHF's bootloader takes blocks of 24 the same way.
        val duhf = nand()
        DUHFProtocol(DUHFCompatibleDevice(BLEConnector("00:11:22:33:44:55", 0))).writeFirmware(duhf, { _, _ -> }, firmware)
        assertArrayEquals(firmware, duhf.written.flatMap { it.drop(4) }.toByteArray())
    }

    @Test
    fun deviceDumpsBecomeKeysOfTheDatabase() {
        // A MIFARE 1K is kept by the device in 66-byte slots: 64 bytes, block index, presence flag.
        val device = ByteArray(16 * 66)
        for (s in 0 until 16) {
            for (i in 0 until 64) device[s * 66 + i] = (s + i).toByte()
            device[s * 66 + 64] = s.toByte()
            device[s * 66 + 65] = if (s % 2 == 0) 1 else 0
        }
        val mifare = BigDataResult.BigData(Key.Mifare1k.deviceId, device).toKeysModel()!!
        assertEquals(Key.Mifare1k.sqlId, mifare.keyType)
        assertEquals(16 * 65, mifare.dump.size)
        assertEquals(5.toByte(), mifare.dump[65 * 5 + 0])
        assertEquals(0.toByte(), mifare.dump[65 * 5 + 64])
        assertEquals(1.toByte(), mifare.dump[65 * 4 + 64])

        // An iButton memory dump is followed by the key code.
        val code = byteArrayOf(0x0C, 1, 2, 3, 4, 5, 6, 0x7F)
        val ds = BigDataResult.BigData(Key.DS1996.deviceId, ByteArray(Key.DS1996.dumpLength!!) { 0x11 } + code).toKeysModel()!!
        assertArrayEquals(code, ds.code)
        assertEquals(Key.DS1996.dumpLength, ds.dump.size)

        // A sector that is not known is closed with the trailer keys written over.
        val closing = byteArrayOf(1, 2, 3, 4, 5, 6)
        val sector = WriteMifare1kSectorBySectorJob.sectorKeyDump(mifare.dump, 3, closing)
        assertEquals(3.toByte(), sector[0])
        assertArrayEquals(closing, sector.copyOfRange(49, 55))
        assertArrayEquals(closing, sector.copyOfRange(59, 65))
        assertArrayEquals(mifare.dump.copyOfRange(3 * 65, 3 * 65 + 48), sector.copyOfRange(1, 49))
    }
}
