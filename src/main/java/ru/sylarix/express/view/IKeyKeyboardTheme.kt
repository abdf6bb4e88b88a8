package ru.sylarix.express.view

import android.content.Context
import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.android.inputmethodservice.KeyboardViewAttributes
import net.talsaren.ikey.hkb.theme.ITheme
import ru.sylarix.express.R

/**
 * Theme of the main activity's hex keyboard: the hex pad across the bottom of the screen.
 */
class IKeyKeyboardTheme(context: Context) : ITheme {
    override val attributes: KeyboardViewAttributes = KeyboardViewAttributes(
        customKeyBackground = ResourcesCompat.getDrawable(context.resources, R.drawable.ikey_hkb_button, null),
        clearButtonColor = Color.parseColor("#FFFFFF")
    )

    override fun xmlPadResource(): Int = R.xml.ikey_mini_pad

    override fun xmlSendEnabledPadResource(): Int? = R.xml.ikey_mini_pad_sendable

    override fun backgroundColor(): Int = Color.parseColor("#f0f0f0")

    override val containerSizeDp: Int = 240 + 28
}
