/*
 * Holds a tag's NFC-F manufacturer bytes, system code and maximum transceive length. fromTag reads
 * them from a live tag and fromBundle reads them from a Bundle. toBundle writes the same keys
 * back.
 */
package ru.sylarix.express.hardware.nfc.nfo.tag.common.tech

import android.nfc.Tag
import android.nfc.tech.NfcF
import android.os.Bundle

/**
 * This is a plain class rather than a data class, so it has no generated copy or component
 * functions; the equals and hashCode below supply value equality.
 */
class NfcFNfo
(
    val manufacturer : ByteArray?,
    val systemCode : ByteArray?,
    val maxTransceiveLength : Int
)
{
    fun toBundle(): Bundle {
        val b = Bundle()
        b.putByteArray("manufacturer", manufacturer)
        b.putByteArray("systemCode", systemCode)
        b.putInt("maxTransceiveLength", maxTransceiveLength)
        return b
    }

    // Both byte arrays are compared by content, with null equal only to null, and
    // maxTransceiveLength must match as well.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NfcFNfo

        if (manufacturer != null) {
            if (other.manufacturer == null) return false
            if (!manufacturer.contentEquals(other.manufacturer)) return false
        } else if (other.manufacturer != null) return false
        if (systemCode != null) {
            if (other.systemCode == null) return false
            if (!systemCode.contentEquals(other.systemCode)) return false
        } else if (other.systemCode != null) return false

        return maxTransceiveLength == other.maxTransceiveLength
    }

    // Combines the contentHashCode of each array, with null counting as 0, so equal objects
    // produce the same hash.
    override fun hashCode(): Int {
        var result = manufacturer?.contentHashCode() ?: 0
        result = 31 * result + (systemCode?.contentHashCode() ?: 0)
        result = 31 * result + maxTransceiveLength
        return result
    }

    companion object
    {
        fun fromBundle(b : Bundle?) : NfcFNfo?
        {
            // A Bundle without maxTransceiveLength yields -1, and absent arrays yield null.
            return if (b == null) null
            else NfcFNfo(
                b.getByteArray("manufacturer"),
                b.getByteArray("systemCode"),
                b.getInt("maxTransceiveLength", -1)
            )
        }

        fun fromTag(rawTag : Tag, techList : Set<String>) : NfcFNfo?
        {
            // The check uses the simple class name NfcF, so techList must hold simple names;
            // otherwise the result is null.
            return if (techList.contains(NfcF::class.java.simpleName)){
                val nfcF : NfcF? = NfcF.get(rawTag)
                nfcF?.let {NfcFNfo(it.manufacturer, it.systemCode, it.maxTransceiveLength)}
            }
            else null
        }
    }
}
