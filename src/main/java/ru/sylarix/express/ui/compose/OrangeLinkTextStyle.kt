/*
 * Provides an orange, underlined text style for link texts. The getter is composable because it
 * reads a colour resource, so it can only be read during composition.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import ru.sylarix.express.R

/** Стиль ссылочных Text-ов: оранжевый цвет `ikey_orange` с подчёркиванием. */
val OrangeLinkTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(R.color.ikey_orange),
        textDecoration = TextDecoration.Underline,
    )
