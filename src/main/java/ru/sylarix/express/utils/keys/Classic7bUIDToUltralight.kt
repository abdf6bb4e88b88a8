package ru.sylarix.express.utils.keys

import android.app.Activity
import androidx.fragment.app.Fragment
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.keys.Key

/**
 * Makes an Ultralight key (16 pages) of the 7-byte UID of a Mifare Classic key, so the UID can be
 * written to an Ultralight tag.
 */
object Classic7bUIDToUltralight {

    private const val CASCADE_TAG = 0x88
    private const val INTERNAL = 0x48

    /**
     * The Ultralight key of [model]'s UID: page 0 holds UID 0..2 and BCC0, page 1 UID 3..6, page 2
     * BCC1, the internal byte and open lock bytes; OTP and data pages are zero. A key without a
     * 7-byte UID gives null and a message shown over [activity].
     */
    @JvmStatic
    fun transformClassic7bToUltralight(activity: Activity?, model: KeysModel): KeysModel? {
        val uid = model.code
        if (uid == null || uid.size != 7) {
            activity.shortMessage(R.string.classic_7b_to_ultralight_bad_uid)
            return null
        }
        val u = IntArray(7) { uid[it].toInt() and 0xFF }
        val dump = ByteArray(requireNotNull(Key.Ultralight16.dumpLength))
        dump[0] = uid[0]
        dump[1] = uid[1]
        dump[2] = uid[2]
        dump[3] = (CASCADE_TAG xor u[0] xor u[1] xor u[2]).toByte()
        uid.copyInto(dump, 4, 3, 7)
        dump[8] = (u[3] xor u[4] xor u[5] xor u[6]).toByte()
        dump[9] = INTERNAL.toByte()
        return KeysModel().apply {
            keyType = Key.Ultralight16.sqlId
            code = uid.copyOf()
            comment = model.comment
            this.dump = dump
        }
    }

    /**
     * The form the fragments call: the message goes over the fragment's activity.
     */
    @JvmStatic
    fun transformClassic7bToUltralight(fragment: Fragment, model: KeysModel): KeysModel? =
        transformClassic7bToUltralight(fragment.activity, model)
}
