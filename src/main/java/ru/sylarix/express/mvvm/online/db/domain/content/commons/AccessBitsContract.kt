/*
 * Sends a hex value to the MABContract screen in a bundle and reads the returned hex back as
 * bytes, both under REQUEST_KEY.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.commons

import android.os.Bundle

import ru.sylarix.express.mvp.keys.acbcalc.MABContract
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray

object AccessBitsContract {
    const val REQUEST_KEY = "online_db_access_bits"
    private const val ACCESS_BITS_SIZE = 3

    fun params(currentHex: String?): Bundle =
        MABContract.Params(currentHex?.takeIf(String::isNotBlank) ?: "FF0780", REQUEST_KEY).toBundle()

    /**
     * Null if the hex is missing, fails to parse or has under three bytes; longer values keep only
     * their first three bytes.
     */
    fun resultOf(bundle: Bundle): ByteArray? =
        bundle.getString(REQUEST_KEY)?.let { hex ->
            runCatching { hex.hexStringToByteArray() }.getOrNull()?.takeIf { it.size >= ACCESS_BITS_SIZE }?.copyOfRange(0, ACCESS_BITS_SIZE)
        }
}
