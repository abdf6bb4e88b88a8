package ru.sylarix.keys

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import ru.sylarix.keys.crc.CRC8Dallas
import ru.sylarix.keys.crc.CRCUltralightMifare
import ru.sylarix.keys.crc.ElectraChecksum
import ru.sylarix.keys.util.MifareClassicUtil
import ru.sylarix.keys.util.MifarePlusUtil

class KeyAndCrcTest {

    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun crc8DallasOverWireAndStoredOrder() {
        // The 1-Wire example code 01 00 00 00 00 00 00 has CRC 0x3D (stored as 3D..01).
        val wire = CRC8Dallas(false).apply { reset(); update(hex("01000000000000")) }
        assertEquals(0x3D, wire.value)
        val stored = CRC8Dallas(true).apply { update(hex("00000000000001")) }
        assertEquals(0x3D, stored.value)
        // A protocol frame as TMD5Protocol checks it: CRC over bytes 0..10 in byte 11.
        val frame = hex("AA0201") + hex("0100000000000000")
        val crc = CRC8Dallas(false).apply { reset(); update(frame) }.value
        assertEquals(crc, CRC8Dallas(false).apply { update(frame.copyOfRange(0, 5)); update(frame.copyOfRange(5, 11)) }.value)
    }

    @Test
    fun checksums() {
        assertEquals(0x04, CRCUltralightMifare.calculateFourBytesXor(hex("01020304")))
        val fixed = ElectraChecksum(hex("0011223344556677") + ByteArray(8)).fixModeratedKeyPart()
        assertArrayEquals(hex("00112233445566") + byteArrayOf((0x00 xor 0x11 xor 0x22 xor 0x33 xor 0x44 xor 0x55 xor 0x66).toByte()), fixed)
    }

    @Test
    fun kindsByDatabaseAndDeviceId() {
        assertSame(Key.Dallas, Key.keyForDatabaseId(0))
        assertSame(Key.TM2004, Key.keyForDatabaseId(143))
        assertSame(Key.UnknownKey, Key.keyForDatabaseId(-1))
        assertSame(Key.UnknownKey, Key.keyForDatabaseId(null))
        for (k in Key.all) {
            assertSame(k, Key.keyForDatabaseId(k.sqlId))
            assertEquals(k.deviceId, Key.keyForDeviceId(k.deviceId).deviceId)
            assertSame(Key.keyForDeviceId(k.deviceId), Key.keyForDeviceId(k.deviceId.toByte()))
        }
        // Kinds with one device id: the whole card, Ultralight 16.
        assertSame(Key.Mifare1k, Key.keyForDeviceId(Key.MFSector.deviceId))
        assertSame(Key.MifareClassic, Key.keyForDeviceId(Key.MFClassicSector.deviceId))
        assertSame(Key.MFPlus4B1K, Key.keyForDeviceId(Key.MFPlus4BSector.deviceId))
        assertSame(Key.Ultralight16, Key.keyForDeviceId(Key.Ultralight41.deviceId))
        assertEquals(Key.all.filter { it.dumpLength != null }, Key.keysWithDump)
    }

    @Test
    fun dallasGeneratorsKeepTheCrc() {
        val next = Key.Dallas.keyIncrement.incrementKey(hex("3D00000000000001"))
        assertEquals(0x01, next[6].toInt())
        assertEquals(0x01, next[7].toInt())
        val crc = CRC8Dallas(true).apply { update(next.copyOfRange(1, 8)) }.value
        assertEquals(crc, next[0].toInt() and 0xFF)
        val random = Key.Dallas.keyRandom.randomKey(null)
        assertEquals(CRC8Dallas(true).apply { update(random.copyOfRange(1, 8)) }.value, random[0].toInt() and 0xFF)
        // EM-Marin keeps its first byte; increments carry over.
        assertEquals(0x12, Key.EmMarin.keyRandom.randomKey(hex("1200000000"))[0].toInt())
        assertArrayEquals(hex("1200000100"), Key.EmMarin.keyIncrement.incrementKey(hex("12000000FF")))
    }

    @Test
    fun sectorDumpsBecomeFullCards() {
        val sector0 = MifareClassicUtil.toDatabaseSectorDump(MifareClassicUtil.MF_MIFARE_SECTOR_ZERO_DATA_DEFAULT)
        assertEquals(Key.MFSector.dumpLength, sector0.size)
        val device = MifareClassicUtil.toDeviceSectorDump(sector0)
        assertArrayEquals(sector0, MifareClassicUtil.getDatabaseDumpFromDeviceDump(device))
        assertArrayEquals(hex("FFFFFFFFFFFF"), MifareClassicUtil.getAKeyFromDeviceSector(device))

        val (code, dump) = Key.MFSector.keyTransformer.transform(Key.Mifare1k, hex("01020304"), sector0)!!
        assertEquals(Key.Mifare1k.dumpLength, dump.size)
        assertArrayEquals(hex("01020304"), code)
        assertEquals(1, dump[64].toInt())
        assertEquals(0, dump[65 + 64].toInt())
        assertNull(Key.MFSector.keyTransformer.transform(Key.Dallas, code, sector0))

        val plus = MifarePlusUtil.mfPlusDefaultDump(false)
        assertEquals(Key.MFPlus4B1K.dumpLength, plus.size)
        assertEquals(Key.MFPlus7BSector.dumpLength, MifarePlusUtil.getPlusSector(plus, 3, true).size)
    }
}
