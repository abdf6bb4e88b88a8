package ru.sylarix.express.hardware.nfc.nfo.tag

import android.os.Bundle

import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.IsoDepNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.NfcANfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.NfcBNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.NfcFNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.NfcVNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.mifare.MifareSizeNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.type.TagType

/**
 * What the phone learned about a tag from its NFC techs.
 */
data class TagInfo(
    val tagId: ByteArray?,
    val techList: Set<String>,
    val tagType: TagType,
    val mifareSizeNfo: MifareSizeNfo?,
    val nfcA: NfcANfo?,
    val nfcB: NfcBNfo?,
    val nfcF: NfcFNfo?,
    val nfcV: NfcVNfo?,
    val isoDep: IsoDepNfo?,
) {
    fun toBundle(): Bundle = Bundle().apply {
        putByteArray(TAG_ID, tagId)
        putStringArrayList(TECH_LIST, ArrayList(techList))
        putBundle(TAG_TYPE, tagType.toBundle())
        putBundle(MIFARE_SIZE, mifareSizeNfo?.toBundle())
        putBundle(NFC_A, nfcA?.toBundle())
        putBundle(NFC_B, nfcB?.toBundle())
        putBundle(NFC_F, nfcF?.toBundle())
        putBundle(NFC_V, nfcV?.toBundle())
        putBundle(ISO_DEP, isoDep?.toBundle())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagInfo) return false
        return tagId.contentEquals(other.tagId) &&
            techList == other.techList &&
            tagType == other.tagType &&
            mifareSizeNfo == other.mifareSizeNfo &&
            nfcA == other.nfcA && nfcB == other.nfcB && nfcF == other.nfcF && nfcV == other.nfcV &&
            isoDep == other.isoDep
    }

    override fun hashCode(): Int {
        var result = tagId?.contentHashCode() ?: 0
        result = 31 * result + techList.hashCode()
        result = 31 * result + tagType.hashCode()
        result = 31 * result + (mifareSizeNfo?.hashCode() ?: 0)
        result = 31 * result + (nfcA?.hashCode() ?: 0)
        result = 31 * result + (nfcB?.hashCode() ?: 0)
        result = 31 * result + (nfcF?.hashCode() ?: 0)
        result = 31 * result + (nfcV?.hashCode() ?: 0)
        result = 31 * result + (isoDep?.hashCode() ?: 0)
        return result
    }

    companion object {
        private const val TAG_ID = "tagId"
        private const val TECH_LIST = "techList"
        private const val TAG_TYPE = "tagType"
        private const val MIFARE_SIZE = "mifareSizeNfo"
        private const val NFC_A = "nfcA"
        private const val NFC_B = "nfcB"
        private const val NFC_F = "nfcF"
        private const val NFC_V = "nfcV"
        private const val ISO_DEP = "isoDep"

        /**
         * Null for a null bundle or one without a tag type.
         */
        fun fromBundle(b: Bundle?): TagInfo? {
            if (b == null) return null
            val type = b.getBundle(TAG_TYPE) ?: return null
            return TagInfo(
                b.getByteArray(TAG_ID),
                b.getStringArrayList(TECH_LIST)?.toSet() ?: emptySet(),
                TagType.fromBundle(type),
                MifareSizeNfo.fromBundle(b.getBundle(MIFARE_SIZE)),
                NfcANfo.fromBundle(b.getBundle(NFC_A)),
                NfcBNfo.fromBundle(b.getBundle(NFC_B)),
                NfcFNfo.fromBundle(b.getBundle(NFC_F)),
                NfcVNfo.fromBundle(b.getBundle(NFC_V)),
                IsoDepNfo.fromBundle(b.getBundle(ISO_DEP)),
            )
        }
    }
}
