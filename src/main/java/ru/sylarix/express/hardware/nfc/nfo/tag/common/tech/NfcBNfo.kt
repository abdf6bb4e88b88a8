/*
 * Holds a tag's NFC-B protocol info, application data and maximum transceive length. fromTag takes
 * them from a live tag and fromBundle restores them from a Bundle. Either byte array may be null,
 * and toBundle writes them under the same keys that fromBundle reads.
 */
package ru.sylarix.express.hardware.nfc.nfo.tag.common.tech

import android.nfc.Tag
import android.nfc.tech.NfcB
import android.os.Bundle

data class NfcBNfo
(
    val protocolInfo : ByteArray?,
    val applicationData : ByteArray?,
    val maxTransceiveLength : Int
)
{
    fun toBundle(): Bundle {
        val b = Bundle()
        b.putByteArray("protocolInfo", protocolInfo)
        b.putByteArray("applicationData", applicationData)
        b.putInt("maxTransceiveLength", maxTransceiveLength)
        return b
    }

    // Arrays are compared by content rather than by reference, so two instances read from the same
    // tag are equal; a null array matches only null.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NfcBNfo

        if (protocolInfo != null) {
            if (other.protocolInfo == null) return false
            if (!protocolInfo.contentEquals(other.protocolInfo)) return false
        } else if (other.protocolInfo != null) return false
        if (applicationData != null) {
            if (other.applicationData == null) return false
            if (!applicationData.contentEquals(other.applicationData)) return false
        } else if (other.applicationData != null) return false

        return maxTransceiveLength == other.maxTransceiveLength
    }

    // contentHashCode keeps hashing consistent with the content-based equals, and a null array
    // contributes 0.
    override fun hashCode(): Int {
        var result = protocolInfo?.contentHashCode() ?: 0
        result = 31 * result + (applicationData?.contentHashCode() ?: 0)
        result = 31 * result + maxTransceiveLength
        return result
    }

    companion object
    {
        fun fromBundle(b : Bundle?) : NfcBNfo?
        {
            // Missing array keys read back as null, and a missing maxTransceiveLength reads back
            // as -1.
            return if (b == null) null
            else NfcBNfo(b.getByteArray("protocolInfo"), b.getByteArray("applicationData"), b.getInt("maxTransceiveLength", -1))
        }

        fun fromTag(rawTag : Tag, techList : Set<String>) : NfcBNfo?
        {
            // Returns null unless techList contains the simple name NfcB and NfcB.get yields an
            // instance.
            return if (techList.contains(NfcB::class.java.simpleName)){
                val nfcB : NfcB? = NfcB.get(rawTag)
                nfcB?.let{ NfcBNfo(it.protocolInfo, it.applicationData, it.maxTransceiveLength)}
            }
            else null
        }


    }
}
