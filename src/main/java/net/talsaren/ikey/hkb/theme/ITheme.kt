package net.talsaren.ikey.hkb.theme

import com.android.inputmethodservice.KeyboardViewAttributes

/**
 * Look of the hex keyboard: the key view attributes, the pad layouts (xml resources), the
 * background colour and the height of its container.
 */
interface ITheme {
    val attributes: KeyboardViewAttributes

    fun xmlPadResource(): Int

    /** Pad with a send key, or null when the theme has none. */
    fun xmlSendEnabledPadResource(): Int?

    fun backgroundColor(): Int

    val containerSizeDp: Int
}
