package ru.sylarix.express.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import ru.sylarix.express.R

/**
 * Main action button of the screen.
 *
 * @param text Button text, shown in a single line.
 * @param onClick Do nothing if [enabled] == false.
 * @param enabled If false - will be grayed and unclickable.
 * @param capitalize Capitalize the first letter and make the rest lowercase.
 * @param startIcon Optional icon painter to display before the text (tinted with the text color).
 * @param endIcon Optional icon painter to display after the text (tinted with the text color).
 * @param leftIcon The same as [startIcon], under the name the previews use.
 * @param rightIcon The same as [endIcon], under the name the previews use.
 */
@Composable
fun IkeyButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    capitalize: Boolean = true,
    startIcon: Painter? = null,
    endIcon: Painter? = null,
    leftIcon: Painter? = null,
    rightIcon: Painter? = null,
) {
    val startIcon = startIcon ?: leftIcon
    val endIcon = endIcon ?: rightIcon
    // Lowercasing with Locale.ROOT makes the result independent of the device language, so
    // "ОТПРАВИТЬ ЗАЯВКУ" becomes "Отправить заявку". An empty text stays empty.
    val displayText = if (capitalize) {
        text.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase() }
    } else {
        text
    }
    // Remembered so the same source survives recomposition. It is also passed to clickable, which
    // is what makes isPressed follow real presses.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val shape = RoundedCornerShape(dimensionResource(R.dimen.ikui_button_corner_radius))

    // Disabled is checked first, so a disabled button never shows the pressed color.
    val backgroundColor = when {
        !enabled -> Color(0xFFDBDBDB)
        isPressed -> colorResource(R.color.colorAccent)
        else -> colorResource(R.color.material_drawer_selected_legacy)
    }
    // Text and icon color: gray when disabled
    val textColor = if (enabled) colorResource(R.color.ikey_button_text_color) else colorResource(R.color.coldLightSlateGray)
    // With clickable drawing no ripple (indication = null), the accent color and the rise from
    // 2.dp to 8.dp are the only press feedback. The shadow comes before clip in the chain, so
    // clipping does not cut it off.
    val elevation = when {
        !enabled -> 0.dp
        isPressed -> 8.dp
        else -> 2.dp
    }

    // Текст и иконки остаются центрированными
    Box(
        modifier = modifier
            .height(dimensionResource(R.dimen.ikui_button_height))
            // Минимальная ширина кнопки
            .defaultMinSize(minWidth = 88.dp)
            .shadow(elevation, shape)
            .clip(shape)
            .background(backgroundColor)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick,
            )
            // Небольшой горизонтальный внутренний отступ
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // Converting 16.sp to dp makes the icons scale with the user's font size, as the 14.sp
        // text does.
        val iconSize: Dp = with(LocalDensity.current) { 16.sp.toDp() }
        Row(
            modifier = Modifier.padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // SrcIn keeps the icon's shape but replaces its colors with textColor, so icons turn
            // gray together with the text when disabled. contentDescription is null because the
            // text already labels the button.
            startIcon?.let {
                Image(
                    painter = it,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    colorFilter = ColorFilter.tint(textColor, blendMode = BlendMode.SrcIn)
                )
            }

            Text(
                // всегда 1 строка; длинное — в «…»
                text = displayText,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis
            )

            endIcon?.let {
                Image(
                    painter = it,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    colorFilter = ColorFilter.tint(textColor, blendMode = BlendMode.SrcIn)
                )
            }
        }
    }
}

/**
 * Preview for IkeyButton.
 */
@Preview(showBackground = true, name = "IkeyButton Normal")
@Composable
private fun ButtonNoPicPreview() {
    IkeyTheme {
        IkeyButton(
            text = "Отправить",
            onClick = { },
            modifier = Modifier.padding(16.dp),
        )
    }
}
