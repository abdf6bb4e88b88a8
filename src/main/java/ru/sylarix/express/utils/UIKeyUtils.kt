package ru.sylarix.express.utils

import android.content.Context
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.keys.Key
import ru.sylarix.keys.Key.DigitalCode
import ru.sylarix.keys.Key.UnknownKey

/**
 * This class contains simple utilities which map keyType or [KeysModel] data into human readable strings.
 */
class UIKeyUtils(private val ctx: Context) {

    /**
     * Resolved on first use, not at construction.
     */
    private val keyValueNotSet: String by lazy {
        ctx.getString(R.string.kf_key_not_set)
    }
    private val notImplemented: String by lazy {
        ctx.getString(R.string.kf_key_not_implemented)
    }

    /**
     * Get [Key] from [keyType] and return string readable [Key.localizedName].
     * @param keyType Integer key type.
     * @return Localized name.
     */
    fun keyNameForKeyType(keyType: Int): String =
        Key.keyForDatabaseId(keyType).localizedName(ctx)

    /**
     * Get human readable key name from [KeysModel].
     *
     * If [KeysModel] contains also comment - append it to the key name.
     * ie 'Em-Marine (38454/46340)'
     * @param key [KeysModel] for mapping.
     * @return Human readable key name (may differ from [keyNameForKeyType] as comment is appended.
     */
    fun keyNameForKeyModel(key: KeysModel): String {
        val nameBuilder = StringBuilder()
        nameBuilder.append(keyNameForKeyType(key.keyType))

        val comment = key.comment
        // The comment is appended only if it has a character above space, and never for a digital
        // code, whose comment holds the value itself.
        if(comment != null && comment.trim { it <= ' ' } != "" && key.keyType != DigitalCode.sqlId)
            nameBuilder.append(" (").append(comment).append(")")

        return nameBuilder.toString()
    }

    /**
     * Map [KeysModel] to human readable key value.
     */
    fun keyToHumanReadable(key: KeysModel): String {
        return when(Key.keyForDatabaseId(key.keyType)) {
            UnknownKey -> {
                notImplemented
            }
            DigitalCode -> { //Hack for the digital code
                // Only a null comment falls back to the not-set text; an empty comment is returned
                // as it is.
                key.comment ?: keyValueNotSet
            }
            else -> {
                if (key.code != null)
                    Hex.toPrettyHexString(key.code)
                else
                    keyValueNotSet
            }
        }
    }

    /**
     * Map [BookmarkKeyModel] to human readable key value.
     */
    fun bookmarkToHumanReadable(key: BookmarkKeyModel): String {
        // Same mapping as keyToHumanReadable; change both together.
        return when(Key.keyForDatabaseId(key.keyType)) {
            UnknownKey -> {
                notImplemented
            }
            DigitalCode -> { //Hack for the digital code
                key.comment ?: keyValueNotSet
            }
            else -> {
                if (key.code != null)
                    Hex.toPrettyHexString(key.code)
                else
                    keyValueNotSet
            }
        }
    }
}
