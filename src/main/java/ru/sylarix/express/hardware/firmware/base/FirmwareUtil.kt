/*
 * Turns a firmware file into a Firmware object, treating the first 16 bytes as a header and the
 * rest as payload. generateFirmwareObject reads both parts and throws FirmwareIOException with a
 * mismatch code on a short read. It then takes the stored CRCs from the header and computes CRCs
 * over part of the header and over the payload. Finally it derives the device ID, a display name
 * and a version string from the header.
 */
package ru.sylarix.express.hardware.firmware.base

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer

import ru.sylarix.express.hardware.firmware.FirmwareCRC32

import kotlin.jvm.JvmStatic

object FirmwareUtil {

    //region Device IDs
    const val DEVICE_TMD5: Byte = 35 //'#'
    const val DEVICE_SMKEY: Byte = 41 //')'
    const val DEVICE_TMD3R: Byte = 42 //'*'
    const val DEVICE_TMD5R: Byte = 43 //'+'
    const val DEVICE_DUHF: Byte = 44 //','
    const val DEVICE_IKEY: Byte = 49 //'1'
    const val DEVICE_TMD5S: Byte = 48 //'0'
    //endregion

    private const val HEADER_LENGTH: Int = 16

    @JvmStatic
    @Throws(IOException::class)
    fun generateFirmwareObject(fmwFile: File): Firmware {
        val raf = RandomAccessFile(fmwFile, "r")
        // The payload is everything after the header, so a 1040-byte file yields 1024 payload
        // bytes.
        val data = ByteArray(fmwFile.length().toInt() - HEADER_LENGTH)
        val model = Firmware()
        model.header = ByteArray(HEADER_LENGTH)
        model.data = data
        var bytesRead: Int = raf.read(model.header, 0, HEADER_LENGTH)
        if (bytesRead != HEADER_LENGTH) {
            throw FirmwareIOException(
                message = "Unable to read header, expected $HEADER_LENGTH bytes, read: $bytesRead",
                cause = null,
                errorCode = FirmwareIOException.ERROR_CODE_FIRMWARE_HEADER_READ_MISMATCH
            )
        }
        raf.seek(HEADER_LENGTH.toLong())
        bytesRead = raf.read(model.data, 0, data.size)
        if (bytesRead != data.size) {
            raf.close()
            throw FirmwareIOException(
                message =  "Unable to read data, expected ${data.size} bytes, read: $bytesRead",
                cause = null,
                errorCode = FirmwareIOException.ERROR_CODE_FIRMWARE_DATA_READ_MISMATCH
            )
        }
        raf.close()
        // Header bytes 12 to 15 are reversed behind four zero bytes and read as a big-endian long,
        // giving an unsigned value. For example, bytes 78 56 34 12 give 0x12345678.
        model.crcHeader = ByteBuffer.wrap(byteArrayOf(0, 0, 0, 0, model.header!![15], model.header!![14],
                model.header!![13], model.header!![12])).long
        // The data CRC is read the same way from header bytes 5 to 8.
        model.crcData = ByteBuffer.wrap(byteArrayOf(0, 0, 0, 0, model.header!![8], model.header!![7],
                model.header!![6], model.header!![5])).long
        // The end index is exclusive, so the header CRC covers bytes 5 through 11: the data CRC,
        // device ID and version bytes.
        model.crcHeaderCalculated = FirmwareCRC32.calculateCRC(model.header!!.copyOfRange(5, 12))
        model.crcDataCalculated = FirmwareCRC32.calculateCRC(model.data)
        model.lengthInBytes = data.size
        model.deviceID = model.header!![9]

        // Only four IDs get a name; TMD5, TMD3R, TMD5R and unknown IDs all get an empty string.
        model.deviceName = when {
            model.deviceID?.equals(DEVICE_IKEY) == true -> {
                "iKey"
            }
            model.deviceID?.equals(DEVICE_TMD5S) == true -> {
                "TMD5S"
            }
            model.deviceID?.equals(DEVICE_SMKEY) == true -> {
                "SMKey"
            }
            model.deviceID?.equals(DEVICE_DUHF) == true -> {
                "DUHF BLE"
            }
            else -> ""
        }

        // Major and minor come from header bytes 10 and 11, so values 2 and 5 give "2.5".
        model.firmwareVersion = "${model.header!![10].toInt()}.${model.header!![11].toInt()}"

        return model
    }
}
