// Stand-in for the app's keyboard view library (com.android.inputmethodservice, not served by any
// registry): the look of a keyboard view as a theme gives it.
package com.android.inputmethodservice

import android.graphics.drawable.Drawable

/**
 * [customKeyBackground] is the wished background of every key, [clearButtonColor] the colour of the
 * clear (delete) key label; null leaves the platform look.
 */
class KeyboardViewAttributes(
    val customKeyBackground: Drawable? = null,
    val clearButtonColor: Int? = null,
)
