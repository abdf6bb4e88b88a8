package ru.sylarix.express.hardware.ble.protocol

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SDumpUploader
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyStateOperationJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.TMD5SWriteLongKeyJob
import ru.sylarix.express.hardware.usb.devices.impl.Selector
import ru.sylarix.keys.Key

class DeviceFramesTest {

    @Test
    fun deviceInfoAnswerTellsBootFromVersion() {
        // The answer a duplicator gives in its bootloader.
        val boot = byteArrayOf(85, 14, 0, 2, 1, -91)
        assertTrue(SharedProtocol.isDeviceInfoBoot(boot))
        assertFalse(SharedProtocol.isDeviceInfoVersion(boot))

        val version = byteArrayOf(0x55, 0x0E, 0x00, 0x05, 0x01) + "0123".toByteArray()
        assertTrue(SharedProtocol.isDeviceInfoVersion(version))
        assertEquals("1.23", SharedProtocol.getFirmwareVersion(version))

        // Anything but four digits is neither.
        val garbage = byteArrayOf(0x55, 0x0E, 0x00, 0x05, 0x01) + "1.2x".toByteArray()
        assertFalse(SharedProtocol.isDeviceInfoVersion(garbage))
        assertFalse(SharedProtocol.isDeviceInfoBoot(garbage))
    }

    @Test
    fun iKeyEmulationRequestAndStatusAnswer() {
        val code = byteArrayOf(0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08)
        val request = IKeyProtocol.getEmulationRequest(6, 0x02, code, null)
        // Header, length of the payload, then mode, key, code length and the code cut to it.
        assertArrayEquals(byteArrayOf(0xAA.toByte(), 0x01, 0x00, 9, 0x03, 0x02, 6) + code.copyOf(6), request)
        assertTrue(runCatching { IKeyProtocol.getEmulationRequest(9, 0x02, code, null) }.isFailure)

        val status = IKeyProtocol.IKEY_STATUS_OK + byteArrayOf(0x0A, 0x02, 0x06) + code.copyOf(8)
        val key = IKeyStateOperationJobProvider.keyFromResponseBytes(status)!!
        assertEquals(0x02, key.keyType)
        assertArrayEquals(code, key.keyCode)
        // A length byte that does not cover the answer, and the answer with no key, give no key.
        assertNull(IKeyStateOperationJobProvider.keyFromResponseBytes(IKeyProtocol.IKEY_STATUS_OK + byteArrayOf(0x0B, 0x02, 0x06) + code))
        assertNull(IKeyStateOperationJobProvider.keyFromResponseBytes(IKeyProtocol.DEVICE_IKEY_STATUS_OK_NO_KEY))
    }

    @Test
    fun usbAnswerPatternComparesOnlyMarkedBytes() {
        val adapter = object : ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter() {
            override var notificationFilter: ru.sylarix.express.hardware.kco.base.operation.util.BytesFilter? = null
            override suspend fun run(timeout: Long, timeUnit: java.util.concurrent.TimeUnit) = ByteArray(0)
        }
        val written = byteArrayOf(0x59, 0x02, 0xA6.toByte())
        val pattern = Selector.Pattern(adapter, written, "101")
        assertTrue(pattern.matches(byteArrayOf(0x59, 0x7F, 0xA6.toByte(), 0x00)))
        assertFalse(pattern.matches(byteArrayOf(0x59, 0x02, 0xA7.toByte())))
        assertFalse(pattern.matches(byteArrayOf(0x59, 0x02)))
        assertFalse(Selector.Exact(adapter, written).matches(written + 0))
    }

    @Test
    fun tmd5sDumpWriteWaitsForTheModeOfTheIdItUploads() {
        // Each kind the TM-D5S writes from a dump, with the writing mode its job waits for.
        val waits = TMD5SWriteLongKeyJob::class.java.getDeclaredField("supportedKeys")
            .apply { isAccessible = true }.get(null) as Map<*, *>
        for ((key, configuration) in waits) {
            key as Key
            configuration as TMD5SWriteLongKeyJob.Configuration
            // The upload's header: AA 01 00 length, dump type (group), device id.
            val header = TMD5SDumpUploader.generateWriteSequence(16, ByteArray(key.dumpLength!!), key.sqlId, iButtonCode = ByteArray(8))[0]
            // The device's writing mode for that key: with the code (18 bytes) or without (10).
            val withCode = byteArrayOf(0xCC.toByte(), 0x03, 0x00, 0x0E, 0x02, header[4], header[5], 0x08, 0x00) + ByteArray(8) + 0x01
            val without = byteArrayOf(0xCC.toByte(), 0x03, 0x00, 0x06, 0x02, header[4], header[5], 0x00, 0x00, 0x01)
            assertTrue("$key uploads id ${header[5]}", configuration.filterFunction(withCode) || configuration.filterFunction(without))
        }
    }
}
