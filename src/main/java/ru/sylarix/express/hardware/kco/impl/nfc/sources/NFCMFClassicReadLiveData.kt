/*
 * Carries the result of reading a MIFARE Classic tag (type, id, localized metadata, per-sector
 * data, key model) through an observable holder that starts out null. ClassicData round-trips
 * through a Bundle: toBundle writes each field under a fixed string key and fromBundle reads the
 * same keys back, so a renamed key must change in both. equals and hashCode are written by hand so
 * that the id array and the sector list compare by content.
 */
package ru.sylarix.express.hardware.kco.impl.nfc.sources

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import java.util.ArrayList
import ru.sylarix.express.hardware.nfc.nfo.tag.type.TagType
import ru.sylarix.express.hardware.nfc.protocol.mifare.classic.AndroidMFClassicOperation
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.ListsExtensions.Companion.deepEqualTo

class NFCMFClassicReadLiveData : MutableLiveData<NFCMFClassicReadLiveData.ClassicData>(null) {

    data class ClassicData(
        val tagType: TagType,
        val tagId: ByteArray?,
        val metaDataLocalized: String?,
        val sectors: ArrayList<AndroidMFClassicOperation.Sector>,
        val keyModel: KeysModel?,
    ) {

        companion object {
            /**
             * Returns null for a null bundle and throws IllegalArgumentException when the tagType
             * bundle or the sectors list is missing; tagId and metaDataLocalized may come back
             * null.
             */
            fun fromBundle(b: Bundle?): ClassicData? {
                b ?: return null
                return ClassicData(
                    TagType.fromBundle(
                        b.getBundle("tagType") ?: throw IllegalArgumentException("Required value was null.")
                    ),
                    b.getByteArray("tagId"),
                    b.getString("metaDataLocalized"),
                    b.getParcelableArrayList("sectors") ?: throw IllegalArgumentException("Required value was null."),
                    KeysModel.fromBundle(b.getBundle("keyModel")))
            }

        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ClassicData

            if (tagType != other.tagType) return false
            // Arrays compare by content here: two separate arrays both holding 0x01 0x02 make the
            // objects equal, where the generated data-class equals would compare references.
            if (tagId != null) {
                if (other.tagId == null) return false
                if (!tagId.contentEquals(other.tagId)) return false
            } else if (other.tagId != null) return false
            if (metaDataLocalized != other.metaDataLocalized) return false
            if (!sectors.deepEqualTo(other.sectors)) return false
            if (keyModel != other.keyModel) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tagType.hashCode()
            // Uses contentHashCode so tag ids that are equal by content also hash the same,
            // matching equals.
            result = 31 * result + (tagId?.contentHashCode() ?: 0)
            result = 31 * result + (metaDataLocalized?.hashCode() ?: 0)
            result = 31 * result + sectors.hashCode()
            result = 31 * result + (keyModel?.hashCode() ?: 0)
            return result
        }

        fun toBundle(): Bundle {
            val b = Bundle()
            tagType.toBundle().apply {
                b.putBundle("tagType", this)
            }
            b.putByteArray("tagId", tagId)
            b.putString("metaDataLocalized", metaDataLocalized)
            b.putParcelableArrayList("sectors", sectors)
            // When keyModel is null, apply still runs and stores a null bundle under the key, so
            // fromBundle then passes null to KeysModel.fromBundle.
            keyModel?.toBundle().apply {
                b.putBundle("keyModel", this)
            }
            return b
        }

    }
}
