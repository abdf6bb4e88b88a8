/*
 * Supplies the mini keypad theme for the keyboard view: the key background drawable, the clear
 * button and pad background colors, and the XML layouts for the plain and send-enabled pads.
 */
package ru.sylarix.express.view

import android.content.Context
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.android.inputmethodservice.KeyboardViewAttributes
import net.talsaren.ikey.hkb.theme.ITheme
import ru.sylarix.express.R

class IKeyKeyboardMiniPadTheme(context: Context) : ITheme {
    override val attributes: KeyboardViewAttributes = KeyboardViewAttributes(
        customKeyBackground = ResourcesCompat.getDrawable(context.resources, R.drawable.ikey_hkb_button, null),
        clearButtonColor = Color.parseColor("#FFFFFF")
    )

    override fun xmlPadResource(): Int = R.xml.ikey_mini_pad

    override fun xmlSendEnabledPadResource(): Int? = R.xml.ikey_mini_pad_sendable

    override fun backgroundColor(): Int = Color.parseColor("#f0f0f0")

    /**
     * Evaluates to 268 dp.
     */
    override val containerSizeDp: Int = 240 + 28
}
