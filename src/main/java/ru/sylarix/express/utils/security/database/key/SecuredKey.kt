/*
 * Holds one database key together with its permission flags, expiry and time-provider setting, and
 * converts it to and from two other forms. getOptionsInt packs the four boolean flags into a bit
 * mask, and applyOptionsInt unpacks such a mask back onto the same instance, so the two
 * round-trip. toBundle and fromBundle carry every field through an Android Bundle under keys named
 * after the fields.
 */
package ru.sylarix.express.utils.security.database.key

import android.os.Bundle

data class SecuredKey(
    val id: Long,
    val name: String,
    val creationTimestamp: Long,
    var databaseKey: String,
    var databaseShareEnabled: Boolean = true,
    var databaseMergeEnabled: Boolean = true,
    var keyExportEnabled: Boolean = true,
    private var databaseKeysDisplayEnabled: Boolean = true,
    var databaseKeyValidUntil: Long = DEFAULTS_VALID_UNTIL,
    var databaseTimeServiceProvider: Int = DEFAULTS_TIME_PROVIDER
) {

    /**
     * Each enabled flag sets its own bit, so with all four true the result is 0x1|0x2|0x4|0x8 =
     * 15, and with all false it is 0.
     */
    fun getOptionsInt(): Int {
        var result = 0

        if (databaseShareEnabled)
            result = result or DATABASE_SHARE_ENABLED

        if (databaseMergeEnabled)
            result = result or DATABASE_MERGE_ENABLED

        // keyExportEnabled is stored under the 0x4 bit, and applyOptionsInt reads that same bit
        // back into keyExportEnabled.
        if (keyExportEnabled)
            result = result or DATABASE_TRANSITION_TO_BOOKMARKS_ENABLED

        if (databaseKeysDisplayEnabled)
            result = result or DATABASE_KEYS_DISPLAY_ENABLED

        return result
    }

    /**
     * Reads bit n by shifting right n places and masking with 1, which matches the positions of
     * the constants. For example, options = 5 (binary 0101) gives share and export true, and merge
     * and display false. Bits above 0x8 are ignored. Mutates this instance in place and returns
     * it.
     */
    fun applyOptionsInt(options: Int): SecuredKey {
        databaseShareEnabled = options and DATABASE_SHARE_ENABLED > 0
        databaseMergeEnabled = options shr 1 and 0x1 > 0
        keyExportEnabled = options shr 2 and 0x1 > 0
        databaseKeysDisplayEnabled = options shr 3 and 0x1 > 0
        return this
    }

    fun toBundle(): Bundle {
        val b = Bundle()

        b.putLong("id", id)
        b.putString("name", name)
        b.putLong("creationTimestamp", creationTimestamp)
        b.putString("databaseKey", databaseKey)
        b.putBoolean("databaseShareEnabled", databaseShareEnabled)
        b.putBoolean("databaseMergeEnabled", databaseMergeEnabled)
        b.putBoolean("keyExportEnabled", keyExportEnabled)
        b.putBoolean("databaseKeysDisplayEnabled", databaseKeysDisplayEnabled)
        b.putLong("databaseKeyValidUntil", databaseKeyValidUntil)
        b.putInt("databaseTimeServiceProvider", databaseTimeServiceProvider)

        return b
    }

    companion object {

        const val DATABASE_SHARE_ENABLED = 0x1
        const val DATABASE_MERGE_ENABLED = 0x2
        const val DATABASE_TRANSITION_TO_BOOKMARKS_ENABLED = 0x4
        const val DATABASE_KEYS_DISPLAY_ENABLED = 0x8
        const val VALID_FOREVER = -1L
        /**
         * Same -1 value as VALID_FOREVER.
         */
        const val DEFAULTS_VALID_UNTIL = -1L
        const val DEFAULTS_TIME_PROVIDER = 10

        /**
         * Returns null only for a null bundle. A missing name or databaseKey throws
         * IllegalArgumentException, while absent flags fall back to true and absent expiry and
         * provider fall back to the defaults.
         */
        @Suppress("unused")
        fun fromBundle(b: Bundle?): SecuredKey? {
            if (b == null) {
                return null
            }

            return (SecuredKey(
                id = b.getLong("id"),
                name = b.getString("name") ?: throw IllegalArgumentException("Required value was null."),
                creationTimestamp = b.getLong("creationTimestamp"),
                databaseKey = b.getString("databaseKey") ?: throw IllegalArgumentException("Required value was null."),
                databaseShareEnabled = b.getBoolean("databaseShareEnabled", true),
                databaseMergeEnabled = b.getBoolean("databaseMergeEnabled", true),
                keyExportEnabled = b.getBoolean("keyExportEnabled", true),
                databaseKeysDisplayEnabled = b.getBoolean("databaseKeysDisplayEnabled", true),
                databaseKeyValidUntil = b.getLong("databaseKeyValidUntil", DEFAULTS_VALID_UNTIL),
                databaseTimeServiceProvider = b.getInt("databaseTimeServiceProvider", DEFAULTS_TIME_PROVIDER)
            ))
        }
    }

}
