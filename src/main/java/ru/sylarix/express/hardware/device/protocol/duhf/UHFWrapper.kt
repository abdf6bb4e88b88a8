/*
 * Keeps a UHF tag in fixed buffers of 64 TID, 64 EPC and 512 user bytes, plus the active length of
 * each. It converts the tag to a stored KeysModel dump and to a UHFDeviceDump, and back. Getters
 * return copies trimmed to the active length. Setters write into the buffers without changing the
 * lengths, so the lengths must be set first, as toUHF and fromDeviceDump do through the
 * constructor. The stored dump puts the TID length first and holds whole buffers, while the device
 * layout puts the EPC length first and holds only the used bytes.
 */
package ru.sylarix.express.hardware.device.protocol.duhf

import java.util.Arrays

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.NumberUtils
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.keys.Key

data class UHFWrapper(var tidSize: Int = 8, var epcSize: Int = 4, var usrSize: Int = 0,
                      val pc: ByteArray = byteArrayOf(-1, -1),
                      val tidRaw: ByteArray = ByteArray(64),
                      val epcRaw: ByteArray = ByteArray(64),
                      val usrRaw: ByteArray = ByteArray(512)) {

    fun getTid(): ByteArray {
        return tidRaw.copyOfRange(0, tidSize)
    }

    fun getEpc(): ByteArray {
        return epcRaw.copyOfRange(0, epcSize)
    }

    fun getUsr(): ByteArray {
        return usrRaw.copyOfRange(0, usrSize)
    }

    fun getPC(): ByteArray {
        return pc.copyOf()
    }

    /**
     * The size check only matches the argument against bytes and leaves tidSize unchanged. With
     * the default, the new TID must already have the current length.
     */
    fun setTid(bytes: ByteArray, size: Int = tidSize) {
        require(size == bytes.size)
        tidRaw.put(bytes)
    }

    fun setEpc(bytes: ByteArray, size: Int = epcSize) {
        require(size == bytes.size)
        epcRaw.put(bytes)
    }

    fun setUsr(bytes: ByteArray, size: Int = usrSize) {
        require(size == bytes.size)
        usrRaw.put(bytes)
    }

    fun setPC(pc: ByteArray) {
        require(pc.size == 2)
        this.pc.put(pc)
    }

    /**
     * Copies the lengths and all buffer contents, so bytes beyond the active lengths also carry
     * over and count in equals.
     */
    fun updateFrom(uhf: UHFWrapper) {
        tidSize = uhf.tidSize
        epcSize = uhf.epcSize
        usrSize = uhf.usrSize
        pc.put(uhf.pc)
        tidRaw.put(uhf.tidRaw)
        epcRaw.put(uhf.epcRaw)
        usrRaw.put(uhf.usrRaw)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UHFWrapper
        if (tidSize != other.tidSize) return false
        if (epcSize != other.epcSize) return false
        if (usrSize != other.usrSize) return false
        if (!Arrays.equals(pc, other.pc)) return false
        if (!Arrays.equals(tidRaw, other.tidRaw)) return false
        if (!Arrays.equals(epcRaw, other.epcRaw)) return false
        if (!Arrays.equals(usrRaw, other.usrRaw)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = tidSize
        result = 31 * result + epcSize
        result = 31 * result + usrSize
        result = 31 * result + Arrays.hashCode(pc)
        result = 31 * result + Arrays.hashCode(tidRaw)
        result = 31 * result + Arrays.hashCode(epcRaw)
        result = 31 * result + Arrays.hashCode(usrRaw)
        return result
    }

    companion object {
        fun KeysModel.toUHF(): UHFWrapper {
            require(keyType == Key.UHF.sqlId) { "Wrong key id: $keyType"}
            require(dump.size == Key.UHF.dumpLength || dump.size == 606) { "Wrong dump size: ${dump.size}" }

            // A 606-byte dump gets 40 zero bytes inserted after its first 30 bytes
            if(dump.size == 606) {
                val d4_0 = byteArrayOf(*dump.copyOfRange(0, 30), *ByteArray(40) { 0x00 }, *dump.copyOfRange(30, 606))
                dump = d4_0
            }

            // The TID area runs from 6 to 70, the EPC area from 70 to 134 and the user area from
            // 134. The padding above keeps 6 header bytes and 24 TID bytes, then zero-fills the
            // rest of the 64-byte TID area, giving 646 bytes.
            val tidSize = dump[0].toInt() and 0xff
            val tid = dump.copyOfRange(tidIndexStart, tidIndexStart+tidSize)

            val epcSize = dump[1].toInt() and 0xff
            val epc = dump.copyOfRange(epcIndexStart, epcIndexStart+epcSize)

            val userSize = NumberUtils.shortBytesToBigIndian(dump[2], dump[3])
            val user = dump.copyOfRange(usrIndexStart, usrIndexStart+userSize)

            val uhf = UHFWrapper(tidSize, epcSize, userSize)
            uhf.setPC(byteArrayOf(dump[4], dump[5]))
            uhf.setTid(tid)
            uhf.setEpc(epc)
            uhf.setUsr(user)
            return uhf
        }

        fun UHFWrapper.toKeysModel(): KeysModel {
            // Whole buffers are written, so with the default buffers the dump is 2+2+2+64+64+512 =
            // 646 bytes whatever the active lengths are.
            val dump = byteArrayOf(tidSize.toByte(), epcSize.toByte(), *NumberUtils.shortToLittleIndian(usrSize.toShort()),
                *pc, *tidRaw, *epcRaw, *usrRaw)
            // The key code is the start of the TID, cut to Key.UHF.codeLength when the TID is
            // longer.
            val code = tidRaw.copyOfRange(0, tidSize.coerceAtMost(Key.UHF.codeLength))
            val keysModel = KeysModel().apply {
                keyType = Key.UHF.sqlId
                this.code = code
                this.dump = dump.copyOf()
            }
            return keysModel
        }

        private const val tidIndexStart = 6
        private const val epcIndexStart = 70
        private const val usrIndexStart = 134

        fun UHFWrapper.toDeviceDump(): UHFDeviceDump {
            return UHFDeviceDump(pc, getEpc(), getTid(), getUsr())
        }

        fun UHFDeviceDump.fromDeviceDump(): UHFWrapper {
            // The init limits of UHFDeviceDump keep each length within these buffer sizes, so the
            // setters below fit.
            return UHFWrapper(tid.size, epc.size, user.size, pc.copyOf()).apply {
                setTid(tid)
                setEpc(epc)
                setUsr(user)
            }
        }
    }
}
