/*
 * Holds a tag's NFC-A parameters as display strings. fromTag builds it from a live tag and
 * fromBundle rebuilds it from a Bundle. toBundle writes the keys atqa, sak and
 * maxTransceiveLength, which are the same keys fromBundle reads back.
 */
package ru.sylarix.express.hardware.nfc.nfo.tag.common.tech

import android.nfc.Tag
import android.nfc.tech.NfcA
import android.os.Bundle
import ru.sylarix.express.hardware.nfc.nfo.tag.common.SakAtqaTools

data class NfcANfo
(
    val atqa : String,
    val sak : String,
    val maxTransceiveLength : Int
)
{
    fun toBundle(): Bundle {
        val b = Bundle()
        b.putString("atqa", atqa)
        b.putString("sak", sak)
        b.putInt("maxTransceiveLength", maxTransceiveLength)
        return b
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NfcANfo

        // Equality follows the hex text that SakAtqaTools produced, not the raw bytes.
        if (atqa != other.atqa) return false
        if (sak != other.sak) return false

        return maxTransceiveLength == other.maxTransceiveLength
    }

    override fun hashCode(): Int {
        var result = atqa.hashCode()
        result = 31 * result + sak.hashCode()
        result = 31 * result + maxTransceiveLength
        return result
    }

    companion object
    {
        fun fromBundle(b : Bundle?) : NfcANfo?
        {
            // A missing atqa or sak key throws IllegalArgumentException, while a missing
            // maxTransceiveLength reads as -1.
            return if (b == null) null
            else NfcANfo(
                b.getString("atqa") ?: throw IllegalArgumentException("Required value was null."),
                b.getString("sak") ?: throw IllegalArgumentException("Required value was null."),
                b.getInt("maxTransceiveLength", -1)
            )
        }

        fun fromTag(rawTag : Tag, techList : Set<String>) : NfcANfo?
        {
            // techList must hold simple class names such as NfcA; if that name is absent or
            // NfcA.get returns null, the result is null.
            return if (techList.contains(NfcA::class.java.simpleName)){
                val nfcA : NfcA? = NfcA.get(rawTag)
                nfcA?.let {
                    // The ATQA bytes are swapped before hex encoding, so [0x44, 0x00] becomes
                    // 0044; a SAK of 0x08 has a zero high byte and so gives the single byte 08.
                    val atqa = SakAtqaTools.atqaToString(it.atqa)
                    val sak = SakAtqaTools.sakToString(it.sak)
                    val maxTransceiveLength = it.maxTransceiveLength
                    NfcANfo(atqa, sak, maxTransceiveLength)
                }
            } else null
        }
    }
}
