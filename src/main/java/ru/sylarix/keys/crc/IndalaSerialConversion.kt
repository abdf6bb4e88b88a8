package ru.sylarix.keys.crc

import java.nio.ByteBuffer

/**
 * Conversion between 5-byte Indala card codes and facility code / serial number pairs.
 */
class IndalaSerialConversion {

    data class FCSerial(val facilityCode: Int, val serialCode: Int)

    companion object {

        fun createCodeFromFCSerial(serial: FCSerial): ByteArray =
            createCodeFromFCSerial(serial.facilityCode, serial.serialCode)

        fun createCodeFromFCSerial(fc: Int, serialNumber: Int): ByteArray {
            // Out-of-range values throw IllegalArgumentException, so the toByte truncations below
            // never lose bits.
            require(fc in 0..255)
            require(serialNumber in 0..65535)
            //Assembling card number (FC 8 bits | Serial Code 16 bits)
            val cardNumber = ByteBuffer.wrap(byteArrayOf(0, 0, 0, 0, 0, fc.toByte(), (serialNumber ushr 8).toByte(), serialNumber.toByte())).long.toULong()

            // parity over the upper 12 data bits
            var odd = 0uL
            // This counts bits 23..12, the whole FC plus the top 4 serial bits, and the parity bit
            // is set when the count is odd. For 0x010002 one bit is set, so bit 29 is set.
            for (i in 0..11) {
                if (cardNumber and (0x800000uL shr i) != 0uL) odd++
            }

            // parity over the lower 12 data bits (starts at 1)
            var even = 1uL
            // This counts bits 11..0, and starting at 1 sets the parity bit when the count is
            // even. For 0x010002 the count is 1, even becomes 2, and bit 25 stays clear.
            for (i in 0..11) {
                if (cardNumber and (0x800uL shr i) != 0uL) even++
            }

            //Building indala card code 64 bit (fixed bits 0xA000000080000001)
            var code = 0xA000000080000001uL
            code = code or ((odd and 1uL) shl 29)
            code = code or ((even and 1uL) shl 25)

            // scattering the 24 data bits over the code
            code = code or ((cardNumber and 1uL) shl 22)
            code = code or (((cardNumber shr 1) and 1uL) shl 13)
            code = code or (((cardNumber shr 2) and 1uL) shl 4)
            code = code or (((cardNumber shr 3) and 1uL) shl 7)
            code = code or (((cardNumber shr 4) and 1uL) shl 9)
            code = code or (((cardNumber shr 5) and 1uL) shl 26)
            code = code or (((cardNumber shr 6) and 1uL) shl 30)
            code = code or (((cardNumber shr 7) and 1uL) shl 17)
            code = code or (((cardNumber shr 8) and 1uL) shl 12)
            code = code or (((cardNumber shr 9) and 1uL) shl 28)
            code = code or (((cardNumber shr 10) and 1uL) shl 27)
            code = code or (((cardNumber shr 11) and 1uL) shl 11)
            code = code or (((cardNumber shr 12) and 1uL) shl 23)
            code = code or (((cardNumber shr 13) and 1uL) shl 20)
            code = code or (((cardNumber shr 14) and 1uL) shl 18)
            code = code or (((cardNumber shr 15) and 1uL) shl 21)
            code = code or (((cardNumber shr 16) and 1uL) shl 5)
            code = code or (((cardNumber shr 17) and 1uL) shl 24)
            code = code or (((cardNumber shr 18) and 1uL) shl 10)
            code = code or (((cardNumber shr 19) and 1uL) shl 15)
            code = code or (((cardNumber shr 20) and 1uL) shl 16)
            code = code or (((cardNumber shr 21) and 1uL) shl 19)
            code = code or (((cardNumber shr 22) and 1uL) shl 14)
            // createFCSerialArrayFromCode reads bit 6 back as FC bit 7. Any change to this table
            // must be mirrored in its masks.
            code = code or (((cardNumber shr 23) and 1uL) shl 6)

            // rotate left by 3 bits
            for (i in 0..2) {
                // Bit 63 wraps to bit 0, making this a 64-bit rotation rather than a shift.
                val lastBit = code shr 63
                code = lastBit or (code shl 1)
            }

            //Building indala card byte array
            val byteArray = ByteBuffer.allocate(8).putLong(code.toLong()).array()
            // Bytes 0 and 1 are always zero and are dropped. After the rotation they hold original
            // bits 45..60, and neither the fixed pattern nor the data bits set any of those.
            val b2 = byteArray[2].toInt() and 0xFF
            val b3 = byteArray[3].toInt() and 0xFF
            val b4 = byteArray[4].toInt() and 0xFF
            val b5 = byteArray[5].toInt() and 0xFF
            val b6 = byteArray[6].toInt() and 0xFF
            val b7 = byteArray[7].toInt() and 0xFF

            val b5pp = ((b7 ushr 1) or (b6 shl 7))
            val b6ff = ((b6 ushr 1) or (b5 shl 7))
            val b8ff = (b4 shl 7) or (b5 ushr 1)

            val b7pp = (b2 shr 1) xor b5pp
            val b6d = ((b3 ushr 1) or (b2 shl 7)) xor b6ff
            val b3P = b6ff xor b6d
            val b8e = ((b3 shl 7) or (b4 ushr 1)) xor b8ff
            val b4f = b8ff xor b8e

            // The two b7pp terms cancel, so the first byte equals b5pp.
            return  byteArrayOf((b5pp xor b7pp xor b7pp).toByte(), (b6d xor b3P).toByte(), (b8e xor b4f).toByte(), b4f.toByte(), b3P.toByte())
        }

        fun createFCSerialFromCode(code: ByteArray): FCSerial {
            val result = createFCSerialArrayFromCode(code)
            return FCSerial(result[0], result[1])
        }

        fun createFCSerialArrayFromCode(code: ByteArray): IntArray {
            // Any other length throws IllegalArgumentException.
            require(code.size ==5) { "Wrong code size, required 5 bytes, provided ${code.size} bytes!" }
            val b0 = code[0].toInt() and 0xFF
            val b1 = code[1].toInt() and 0xFF
            val b2 = code[2].toInt() and 0xFF
            val b3 = code[3].toInt() and 0xFF
            val b4 = code[4].toInt() and 0xFF

            //undoing the byte shuffling of the code
            val b5f_pp = b1 xor b4
            val b6f_pp = b4 xor b5f_pp
            val b7pp = b6f_pp xor b5f_pp
            val b3d = b2 xor b3
            val b4f_e = b3 xor b3d
            val b4d = b3d xor b4f_e

            //restoring card number
            var cardNumber = ByteBuffer.wrap(
                byteArrayOf(
                    0, 0, (b7pp shr 7).toByte(),
                    ((b7pp shl 1) or (b4d shr 7)).toByte(),
                    ((b4d shl 1) or (b4f_e shr 7)).toByte(),
                    ((b4f_e shl 1) or (b6f_pp shr 7)).toByte(),
                    ((b6f_pp shl 1) or (b0 shr 7)).toByte(),
                    ((b0 shl 1) or 1).toByte()
                )
            ).long.toULong()
            // rotate right by 3 bits
            for (i in 0..2) {
                // This rotates right by one bit, undoing the encoder's left rotation. The forced 1
                // in bit 0 above is fixed bit 61, which the left rotation moved to bit 0.
                val bit63 = cardNumber shl 63
                cardNumber = (cardNumber shr 1) or bit63
            }
            //restoring FC and Serial
            val result = IntArray(2)
            // Each mask picks the position the encoder gave that bit, e.g. 0x40 (bit 6) becomes FC
            // bit 7 and 0x20 (bit 5) becomes FC bit 0.
            result[0] = ((0x40uL and cardNumber).toInt() shr 6 shl 7) or
                    ((0x4000uL and cardNumber).toInt() shr 14 shl 6) or
                    ((0x80000uL and cardNumber).toInt() shr 19 shl 5) or
                    ((0x10000uL and cardNumber).toInt() shr 16 shl 4) or
                    ((0x8000uL and cardNumber).toInt() shr 15 shl 3) or
                    ((0x400uL and cardNumber).toInt() shr 10 shl 2) or
                    ((0x1000000uL and cardNumber).toInt() shr 24 shl 1) or
                    ((0x20uL and cardNumber).toInt() shr 5)
            // Serial bit 0 is read from bit 22, matching where the encoder placed cardNumber bit
            // 0.
            result[1] = ((0x200000uL and cardNumber).toInt() shr 21 shl 15) or
                    ((0x40000uL and cardNumber).toInt() shr 18 shl 14) or
                    ((0x100000uL and cardNumber).toInt() shr 20 shl 13) or
                    ((0x800000uL and cardNumber).toInt() shr 23 shl 12) or
                    ((0x800uL and cardNumber).toInt() shr 11 shl 11) or
                    ((0x8000000uL and cardNumber).toInt() shr 27 shl 10) or
                    ((0x10000000uL and cardNumber).toInt() shr 28 shl 9) or
                    ((0x1000uL and cardNumber).toInt() shr 12 shl 8) or
                    ((0x20000uL and cardNumber).toInt() shr 17 shl 7) or
                    ((0x40000000uL and cardNumber).toInt() shr 30 shl 6) or
                    ((0x4000000uL and cardNumber).toInt() shr 26 shl 5) or
                    ((0x200uL and cardNumber).toInt() shr 9 shl 4) or
                    ((0x80uL and cardNumber).toInt() shr 7 shl 3) or
                    ((0x10uL and cardNumber).toInt() shr 4 shl 2) or
                    ((0x2000uL and cardNumber).toInt() shr 13 shl 1) or
                    ((0x400000uL and cardNumber).toInt() shr 22)
            return result
        }
    }

}
