/*
 * Reads one fixed-size chunk at the offset held in a shared index, which this reader never
 * advances.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import java.io.RandomAccessFile

import kotlin.jvm.internal.Ref

class BleFirmwareChunkReader(
    private val rndAccessFile: RandomAccessFile,
    private val index: Ref.IntRef,
    private val chunkSize: Int
) {
    operator fun invoke(): ByteArray {
        rndAccessFile.seek(index.element.toLong())

        val chunk = ByteArray(chunkSize)

        val readSize = rndAccessFile.read(chunk)

        // A short read or end of file (-1) throws rather than returning a partial chunk.
        if (chunkSize != readSize) {
            throw IllegalStateException("Failed to read chunk from ble firmware file!")
        }

        return chunk.copyOf(chunkSize)
    }
}
