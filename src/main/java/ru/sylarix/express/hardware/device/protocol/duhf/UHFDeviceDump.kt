/*
 * Holds one UHF tag's PC, EPC, TID and user areas and converts them to and from a flat byte
 * layout. The layout is the EPC length, the TID length, a two-byte user length and the two PC
 * bytes, followed by the EPC, TID and user data. The init checks bound every area, so any instance
 * built here or by fromBytes fits those limits.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import java.util.Arrays

import ru.sylarix.express.utils.NumberUtils

data class UHFDeviceDump(val pc: ByteArray, val epc: ByteArray, val tid: ByteArray, val user: ByteArray) {

    init {
        require(pc.size == 2)
        require(epc.size in 4..64)
        require(tid.size in 8..64)
        require(user.size in 0..512)
    }

    fun toDeviceData(): ByteArray = byteArrayOf(
        epc.size.toByte(), tid.size.toByte(), *NumberUtils.shortToLittleIndian(user.size.toShort()),
        *pc,
        *epc,
        *tid,
        *user
    )

    /**
     * Compares array contents, since a data class would otherwise compare the arrays by reference;
     * hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UHFDeviceDump
        if (!Arrays.equals(pc, other.pc)) return false
        if (!Arrays.equals(epc, other.epc)) return false
        if (!Arrays.equals(tid, other.tid)) return false
        if (!Arrays.equals(user, other.user)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(pc)
        result = 31 * result + Arrays.hashCode(epc)
        result = 31 * result + Arrays.hashCode(tid)
        result = 31 * result + Arrays.hashCode(user)
        return result
    }

    companion object {
        fun fromBytes(bytes: ByteArray): UHFDeviceDump {
            val epcSize = bytes[0].toInt() and 0xff
            val tidSize = bytes[1].toInt() and 0xff
            val userSize = NumberUtils.shortBytesToBigIndian(bytes[2], bytes[3])
            // EPC data starts after the six header bytes. For example, epcSize 12, tidSize 12 and
            // userSize 0 give epcEnd 18 and tidEnd 30. An input shorter than that makes
            // copyOfRange throw.
            val epcEnd = 6 + epcSize
            val tidEnd = tidSize + epcEnd

            val pc = byteArrayOf(bytes[4], bytes[5])
            val epc = bytes.copyOfRange(6, epcEnd)
            val tid = bytes.copyOfRange(epcEnd, tidEnd)
            val user = if(userSize == 0) {
                byteArrayOf()
            } else {
                bytes.copyOfRange(tidEnd, tidEnd+userSize)
            }

            return UHFDeviceDump(pc, epc, tid, user)
        }
    }
}
