/*
 * Drives a device's firmware-update mode over IDeviceInterface: it enters and leaves that mode,
 * reads device info, erases NAND and writes a firmware image in small blocks. Each method that
 * expects a reply arms the wait with prepareForEvent, writes the request, then awaits the armed
 * result. All requests and expected replies are fixed byte arrays in the companion object. Only
 * inBootMode has no body, so implementers must supply it.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.abs

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay

import ru.sylarix.express.hardware.kco.base.IDeviceInterface

interface DFUProtocol {

    suspend fun inBootMode(
        device: IDeviceInterface
    ): Boolean

    suspend fun enterDFU(
        device: IDeviceInterface
    ) {
        device.write(REQUEST_ENTER_DFU, COMMAND_WRITE_TIMEOUT_MS)
    }

    suspend fun exitDFU(
        device: IDeviceInterface
    ) {
        device.write(REQUEST_EXIT_DFU, COMMAND_WRITE_TIMEOUT_MS)
    }

    suspend fun readDeviceInfo(
        device: IDeviceInterface,
        timeout: Long = DEVICE_INFO_TIMEOUT_MS
    ): ByteArray {
        // The wait is armed before the request is written, so it already exists when the request
        // goes out.
        val deferred = device.prepareForEvent {
            device.waitResponse(timeout)
        }
        // Unlike the other writes, no timeout is passed here.
        device.write(IGen3Protocol.REQUEST_DEVICE_INFO)
        return deferred.await()
    }

    suspend fun eraseNand(
        device: IDeviceInterface,
        attempts: Int = 3,
        timeout: Long = ERASE_TIMEOUT_MS,
        onTick: (suspend (Int, Int) -> Unit)? = null
    ) {
        // Erase is sent every time, not retried on failure. With attempts = 3, onTick gets (1,3),
        // (2,3) and (3,3), with two 500 ms pauses between the rounds and a final 100 ms. With
        // attempts = 0, nothing is sent but the 100 ms delay still runs.
        repeat(attempts) { index ->
            val deferred = device.prepareForEvent {
                device.waitExactResponse(RESPONSE_ERASE_NAND_OK, timeout)
            }
            device.write(REQUEST_ERASE_NAND, COMMAND_WRITE_TIMEOUT_MS)
            deferred.await()
            onTick?.invoke(index + 1, attempts)
            if (index < attempts - 1) {
                delay(500)
            }
        }
        delay(100)
    }

    suspend fun writeFirmware(
        device: IDeviceInterface,
        firmware: ByteArray,
        onTick: (suspend (Int, Int) -> Unit)? = null
    ) {
        // Rounded up, so 120 bytes give 10 blocks and 124 give 11, the total passed to onTick.
        val totalBlocks = (firmware.size + NAND_BLOCK_SIZE - 1) / NAND_BLOCK_SIZE
        var offset = 0
        var processedBlocks = 0

        // Empty firmware gives totalBlocks 0, so the loop never runs and onTick is never called.
        while (offset < firmware.size) {
            // The last block is shorter when the firmware size is no whole multiple of
            // NAND_BLOCK_SIZE.
            val block = firmware.copyOfRange(
                offset,
                minOf(offset + NAND_BLOCK_SIZE, firmware.size),
            )

            val deferred = device.prepareForEvent {
                device.waitExactResponse(RESPONSE_WRITE_NAND_OK, WRITE_BLOCK_TIMEOUT_MS)
            }
            device.write(writeNandRequest(block), COMMAND_WRITE_TIMEOUT_MS)
            deferred.await()

            processedBlocks += 1
            onTick?.invoke(processedBlocks, totalBlocks)
            // After a short last block, offset passes firmware.size, and that ends the loop.
            offset += NAND_BLOCK_SIZE
        }
    }

    companion object {
        private const val COMMAND_WRITE_TIMEOUT_MS = 3_000L
        private const val DEVICE_INFO_TIMEOUT_MS = 3_000L
        private const val WRITE_BLOCK_TIMEOUT_MS = 3_000L
        /**
         * A write request is 3 header bytes, one length byte and 12 data bytes (the last one
         * fewer), 16 in all.
         */
        private const val NAND_BLOCK_SIZE = 12
        /**
         * 25 seconds, that is 25 000 ms, for each erase round.
         */
        private val ERASE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(25)

        private val REQUEST_ENTER_DFU = byteArrayOf(0xAA.toByte(), 0xA5.toByte(), 0x00, 0x00)
        private val REQUEST_EXIT_DFU = byteArrayOf(0xAA.toByte(), 0x11, 0x00, 0x00)
        private val REQUEST_ERASE_NAND = byteArrayOf(0xAA.toByte(), 0x0F, 0x00, 0x00)
        private val RESPONSE_ERASE_NAND_OK = byteArrayOf(0x55.toByte(), 0x0F, 0x00, 0x01, 0x00)
        private val REQUEST_WRITE_NAND = byteArrayOf(0xAA.toByte(), 0x10.toByte(), 0x00)
        private val RESPONSE_WRITE_NAND_OK = byteArrayOf(0x55.toByte(), 0x10.toByte(), 0x00, 0x01, 0x00)

        // Request header, then the block length as one byte, then the block itself.
        private fun writeNandRequest(block: ByteArray): ByteArray =
            REQUEST_WRITE_NAND + block.size.toByte() + block
    }

}
