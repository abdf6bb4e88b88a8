package ru.sylarix.express.hardware.nfc.nfo.tag.common

import net.talsaren.kab.utility.Hex

class SakAtqaTools {
    companion object
    {
        /**
         * Перевод значения SAK в HEX-строку.
         *
         * @param sak - данные.
         * @return String
         */
        fun sakToString(sak : Short) : String
        {
            // The high byte is printed only when it is non-zero. So 0x0008 gives the hex of the
            // single byte 0x08, and 0x0108 gives the hex of both bytes.
            val sakArray = byteArrayOf(((sak.toInt() shr 8) and 0xFF).toByte(), (sak.toInt() and 0xFF).toByte())
            return if (sakArray[0] != 0x00.toByte()) Hex.toHexString(sakArray)
                   else Hex.toHexString(byteArrayOf(sakArray[1]))
        }

        /**
         * Перевод значения ATQA в HEX-строку.
         *
         * @param atqa - данные.
         * @return String
         */
        fun atqaToString(atqa : ByteArray) : String
        {
            // Needs at least two bytes, or indexing throws. Byte 1 is printed first, so [0x44,
            // 0x00] prints as 0x0044, and any further bytes are dropped.
            val atqaReversed = byteArrayOf(atqa[1], atqa[0])
            return Hex.toHexString(atqaReversed)
        }


    }

}
