/*
 * Carries a key between the app's database model and the share server's JSON form. Gson writes
 * only the exposed fields, under their snake-case names. toServerModel fills it from a KeysModel,
 * and toAppModel turns it back, mapping empty arrays and blank comments to null.
 */
package ru.sylarix.express.services.repository.models.ikeyshare.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

class ShareKeyModel(
    @Expose
    @SerializedName("class")
    val modelClass: String = SERVER_CLASS_NAME,

    @Expose
    @SerializedName("version")
    val versionInt: Int = SERVER_CLASS_VERSION,

    @Expose
    @SerializedName("key_type")
    val keyType: Int,

    @Expose
    @SerializedName("code_length")
    val keyCodeLength: Int,

    @Expose
    @SerializedName("code")
    val keyCode: ByteArray,

    @Expose
    @SerializedName("dump_length")
    val keyDumpLength: Int,

    @Expose
    @SerializedName("dump")
    val keyDump: ByteArray,

    @Expose
    @SerializedName("comment")
    var comment: String?
): IShareModel {
    /**
     * The overrides always return the constants, even if modelClass or versionInt were
     * deserialized with other values.
     */
    override val className: String
        get() = SERVER_CLASS_NAME

    override val version: Int
        get() = SERVER_CLASS_VERSION

    companion object {
        const val SERVER_CLASS_NAME = "net.talsaren.ikey.share.impl.model.key.v1.KeyModel"
        const val SERVER_CLASS_VERSION = 1

        fun KeysModel.toServerModel(): ShareKeyModel {
            val type = Key.keyForDatabaseId(keyType)

            // Database ids that Key maps to UnknownKey fail here with an IllegalArgumentException.
            require(type !is Key.UnknownKey) {
                "Unknown key type: ${type.sqlId}!"
            }

            val typeId = keyType
            // A non-positive code length from the type is clamped, so -1 becomes 0.
            val codeLength = if (type.codeLength > 0) type.codeLength else 0
            // A null code becomes an empty array, and toAppModel turns an empty array back into
            // null.
            val keyCodeNotNull = code ?: ByteArray(0)
            val dumpLength1 = type.dumpLength
            // A type with no dump length sends 0.
            val dumpLength = dumpLength1 ?: 0
            // A null dump becomes an empty array, which toAppModel maps back to null.
            val keyDumpNotNull = dump ?: ByteArray(0)
            val comment = this.comment

            return ShareKeyModel(keyType = typeId, keyCodeLength = codeLength, keyCode = keyCodeNotNull, keyDumpLength = dumpLength, keyDump = keyDumpNotNull, comment = comment)
        }

        fun ShareKeyModel.toAppModel(): KeysModel {
            return KeysModel().apply {
                code = if (keyCode.isEmpty()) null else keyCode
                keyType = this@toAppModel.keyType
                comment = if (this@toAppModel.comment.isNullOrBlank()) null else this@toAppModel.comment
                dump = if (this@toAppModel.keyDump.isEmpty()) null else this@toAppModel.keyDump
                // The share model has no priority, so every key built here starts at 0.
                priority = 0
            }
        }
    }
}
