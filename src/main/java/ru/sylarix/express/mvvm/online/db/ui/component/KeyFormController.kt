package ru.sylarix.express.mvvm.online.db.ui.component

import android.annotation.SuppressLint
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import net.talsaren.ikey.hkb.FixedHexInputEditText

/**
 * Controller of the editor key form; it forwards to the embedded [KeySelectorFragment].
 * Every call swallows failures of the fragment.
 */
class KeyFormController {

    /** The embedded fragment; attached while the host view exists. */
    @SuppressLint("StaticFieldLeak")
    internal var fragment: KeySelectorFragment? = null

    /** The key currently edited in the form, or null if not ready. */
    fun readEditedKey(): KeysModel? = runCatching { fragment?.keyModel }.getOrNull()

    /** The Mifare access-bits hex string currently typed, clamped to 8 hex chars; null if not ready. */
    fun readAccessBits(): String? = runCatching {
        // The view is null outside the fragment's view lifecycle, giving null here; longer text is
        // cut to 8 chars, shorter text passes unchanged.
        fragment?.view?.findViewById<FixedHexInputEditText>(R.id.kf_mifare_access_bits)
            ?.text?.toString()?.take(ACCESS_BITS_HEX_LENGTH)
    }.getOrNull()

    /** Seeds the access-bits field from stored key bytes (`setAccessBits`).
     *  No-op if the fragment is not attached yet. */
    fun applyAccessBits(bytes: ByteArray) {
        // Any failure is dropped, so the caller cannot tell whether the bits were applied.
        runCatching { fragment?.setAccessBits(bytes) }
    }

    /** Loads a [KeysModel] into the form (sets `keyModel`). */
    fun applyKey(key: KeysModel) {
        // Ignored while detached; a key set then is lost, not queued.
        runCatching { fragment?.keyModel = key }
    }

    /** The fragment's current page index; 0 if not attached. */
    fun readPage(): Int = runCatching { fragment?.page }.getOrNull() ?: 0

    /** Forwards hidden-state changes to the fragment via `onHiddenChanged`. */
    fun notifyHidden(hidden: Boolean) {
        runCatching { fragment?.onHiddenChanged(hidden) }
    }

    private companion object {
        /**
         * 8 hex chars are 4 bytes.
         */
        const val ACCESS_BITS_HEX_LENGTH = 8
    }
}
