/*
 * Wraps content in a MaterialTheme with a light color scheme: primary, secondary and text colors
 * come from app color resources, while backgrounds, surfaces and text on primary and secondary are
 * white.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import ru.sylarix.express.R

/**
 * Material 3 theme for iKey Compose screens.
 */
@Composable
fun IkeyTheme(content: @Composable () -> Unit) {
    // Colors are read from resources during composition.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = colorResource(R.color.ikey_brown),
            onPrimary = Color.White,
            secondary = colorResource(R.color.ikey_orange),
            onSecondary = Color.White,
            background = Color.White,
            onBackground = colorResource(R.color.ikey_brown_dark),
            surface = Color.White,
            onSurface = colorResource(R.color.ikey_brown_dark)
        ),
        content = content
    )
}
