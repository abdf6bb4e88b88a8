/*
 * Holds the display options for a key and round-trips them through an Android Bundle. fromBundle
 * reads the same entry names that toBundle writes, and falls back to the constructor's defaults
 * when an entry is missing.
 */
package ru.sylarix.express.mvp.keys.keys.selector

import android.os.Bundle
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.util.CrcPreference

data class KeyViewParams (
    var key: KeysModel?,
    val namespace: String,
    val keySet: Int = IEKF_KEY_SET_ALL,
    val hideComment: Boolean = false,
    val hideMifarePlusAccessKeys: Boolean = true
) {
    /**
     * The keySet values run from 0 to 7, and IEKF_KEY_SET_ALL = 0 is the default.
     */
    companion object {
        const val IEKF_KEY_SET_ALL = 0
        const val IEKF_KEY_SET_IKEY = 1
        const val IEKF_KEY_SET_TMD5S = 2
        const val IEKF_KEY_SET_SMKEY = 3
        const val IEKF_KEY_SET_TMD5R = 4
        const val IEKF_KEY_SET_TMD3R = 5
        const val IEKF_KEY_SET_TMD5 = 6
        const val IEKF_KEY_SET_DUHF = 7

        fun fromBundle(b: Bundle?): KeyViewParams {
            // A null bundle yields no key, the default namespace and the default options.
            if (b == null) {
                return KeyViewParams(null, CrcPreference.DEFAULT_NAMESPACE)
            }

            val key = KeysModel.fromBundle(b.getBundle("key"))
            // A missing or null namespace falls back to DEFAULT_NAMESPACE instead of being stored
            // as null.
            val namespace = b.getString("namespace") ?: CrcPreference.DEFAULT_NAMESPACE
            val keySet = b.getInt("keySet", IEKF_KEY_SET_ALL)
            val hideComment = b.getBoolean("hideComment", false)
            val hideMifarePlus = b.getBoolean("hideMifarePlusAccessKeys", true)
            return KeyViewParams(key, namespace, keySet, hideComment, hideMifarePlus)
        }
    }

    fun toBundle(): Bundle {
        val b = Bundle()
        // Copying to a local lets the null check smart-cast, because a mutable var property cannot
        // be smart-cast.
        val key = this.key
        // The "key" entry is left out when key is null, so getBundle("key") in fromBundle returns
        // null on the way back.
        if (key != null) {
            b.putBundle("key", key.toBundle())
        }
        b.putString("namespace", namespace)
        b.putInt("keySet", keySet)
        b.putBoolean("hideComment", hideComment)
        b.putBoolean("hideMifarePlusAccessKeys", hideMifarePlusAccessKeys)
        return b
    }
}
