/*
 * Draws a custom on/off switch: an outer box takes taps and reports itself to accessibility as a
 * switch, a thin rounded track is centered inside it, and a circular thumb slides along it. When
 * checked changes, the thumb's offset animates to its new end and the track and thumb colors
 * change between accent shades and greys. The caller holds the state, since a tap only calls
 * onCheckedChange and the switch moves once checked is passed back updated.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import ru.sylarix.express.view.icon.Icons

/**
 * Sets how far the thumb can travel: 30dp minus the 18dp thumb leaves 12dp.
 */
private val SwitchTrackWidth = 30.dp
/**
 * Thinner than the thumb, so the thumb sticks out 3dp above and below the track.
 */
private val SwitchTrackHeight = 12.dp
private val SwitchThumbDiameter = 18.dp

@Composable
fun IkeySwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val trackHeight = SwitchTrackHeight
    val thumbSize = SwitchThumbDiameter
    val trackWidth = SwitchTrackWidth

    val checkedColor = Color(Icons.COLOR_ACCENT)
    // The checked track is the accent color at 30% alpha so the solid accent thumb stands out
    // against it.
    val trackColor = if (checked) checkedColor.copy(alpha = 0.3f) else Color(0x42221F1F)
    val thumbColor = if (checked) checkedColor else Color(0xFFF1F1F1)

    // Checked gives 30dp - 18dp = 12dp, which puts the thumb's right edge at the track's end;
    // unchecked puts its left edge at 0dp.
    val thumbOffset by animateDpAsState(
        targetValue = if (checked) trackWidth - thumbSize else 0.dp,
        label = "legacySwitchThumb"
    )

    // Height is the thumb diameter, not the track height, so the laid-out size and touch area
    // cover the whole thumb.
    Box(
        modifier = modifier
            .width(trackWidth)
            .height(thumbSize)
            .toggleable(
                value = checked,
                onValueChange = onCheckedChange,
                role = Role.Switch
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn before the thumb so the thumb paints over it.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(trackHeight)
                .background(trackColor, shape = CircleShape)
        )

        // CenterStart centers the thumb vertically at the left edge, then the animated offset
        // shifts it right.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .offset(x = thumbOffset)
                .size(thumbSize)
                .shadow(1.dp, shape = CircleShape)
                .background(thumbColor, shape = CircleShape)
        )
    }
}
