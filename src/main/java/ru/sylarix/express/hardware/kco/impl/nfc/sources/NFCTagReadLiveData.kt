/*
 * Carries the result of a generic tag read, a full byte dump plus type, id, localized metadata and
 * key model, through an observable holder that starts out null. TagData is written to and rebuilt
 * from a Bundle with matching string keys, and it compares its byte arrays by content.
 */
package ru.sylarix.express.hardware.kco.impl.nfc.sources

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.hardware.nfc.nfo.tag.type.TagType
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class NFCTagReadLiveData : MutableLiveData<NFCTagReadLiveData.TagData>(null) {

    data class TagData(
        val tagType: TagType,
        val tagId: ByteArray?,
        val tagIdHumanReadable: String? = tagId?.toPrettyString(),
        val metaDataLocalized: String?,
        val dump: ByteArray,
        val keyModel: KeysModel?
    ) {

        companion object {
            /**
             * A null bundle yields null; a missing tagType bundle or dump array throws
             * IllegalArgumentException, while tagId and metaDataLocalized may be absent.
             */
            fun fromBundle(b: Bundle?): TagData?{
                b ?: return null
                return TagData(
                    TagType.fromBundle(
                        b.getBundle("tagType") ?: throw IllegalArgumentException("Required value was null.")),
                    b.getByteArray("tagId"),
                    metaDataLocalized = b.getString("metaDataLocalized"),
                    dump = b.getByteArray("dump") ?: throw IllegalArgumentException("Required value was null."),
                    keyModel = KeysModel.fromBundle(b.getBundle("keyModel")))
            }

        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TagData

            if (tagType != other.tagType) return false
            if (tagId != null) {
                if (other.tagId == null) return false
                if (!tagId.contentEquals(other.tagId)) return false
            } else if (other.tagId != null) return false
            if (metaDataLocalized != other.metaDataLocalized) return false
            // The dump is required and compared by content, so two reads with identical bytes are
            // equal even when held in separate arrays.
            if (!dump.contentEquals(other.dump)) return false
            if (keyModel != other.keyModel) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tagType.hashCode()
            result = 31 * result + (tagId?.contentHashCode() ?: 0)
            result = 31 * result + (metaDataLocalized?.hashCode() ?: 0)
            result = 31 * result + dump.contentHashCode()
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
            b.putByteArray("dump", dump)
            // A null keyModel still stores a null bundle under the key, which fromBundle then
            // passes to KeysModel.fromBundle.
            keyModel?.toBundle().apply {
                b.putBundle("keyModel", this)
            }
            return b
        }
    }
}
