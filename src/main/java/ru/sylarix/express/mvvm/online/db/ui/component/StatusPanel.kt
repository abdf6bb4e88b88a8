/*
 * Draws a full-width, fixed-height strip that shows either a connection banner or an animated
 * title. The caller passes lambdas that are read during composition. The status is mapped to
 * banner text, and the slate-gray banner appears only when that text is non-null and
 * showOnlineStatus returns true. Every other case shows the title, whose colour and glow pulse
 * only while busy returns true.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectionStatus
import ru.sylarix.express.ui.compose.IkeyTheme

/**
 * Each lambda is invoked inside this composable, so any Compose state it reads is observed here.
 * busy is invoked up to three times per composition: for the colour, the blur and the shadow
 * check.
 */
@Composable
fun StatusPanel(
    onlineStatus: () -> SyncConnectionStatus,
    showOnlineStatus: () -> Boolean,
    busy: () -> Boolean,
    title: () -> String,
) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(26.dp)) {
        val status = onlineStatus()
        // ONLINE maps to null, so it never produces a banner. The when has no else, so a new enum
        // constant won't compile until it is mapped here.
        val status_title = when (status) {
            SyncConnectionStatus.ONLINE -> null
            SyncConnectionStatus.RECONNECTING -> stringResource(R.string.online_db_sync_reconnecting)
            SyncConnectionStatus.OFFLINE -> stringResource(R.string.online_db_sync_offline)
        }
        // Both conditions are required, so OFFLINE with showOnlineStatus false still falls through
        // to the title branch.
        if (status_title != null &&
            showOnlineStatus()
        ) {
            Text(status_title,
                fontSize = 12.sp,
                color = colorResource(id = R.color.colorWhite),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.coldLightSlateGray))
                    .padding(vertical = 1.dp, horizontal = 0.dp),
            )
        } else {

            // The transition is remembered only inside this branch, so after a banner is shown and
            // removed it is created again and the pulse restarts from white.
            val infiniteTransition = rememberInfiniteTransition()
            // When not busy, both ends are white, so the colour stays constant. When busy, a 400
            // ms tween goes from white to accent and Reverse brings it back, making an 800 ms full
            // pulse.
            val color by infiniteTransition.animateColor(
                initialValue = colorResource(R.color.colorWhite),
                targetValue = if (busy()) colorResource(R.color.colorAccent) else colorResource(R.color.colorWhite),
                animationSpec = infiniteRepeatable(
                    tween(400),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "InfiniteColor"
            )

            // Follows the colour pulse, going from 0 to 12 and back while busy, and stays fixed at
            // 0 otherwise.
            val blurRadius by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = if (busy()) 12f else 0f,
                animationSpec = infiniteRepeatable(
                    tween(400),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "InfiniteBlur"
            )

            // The explicit fontSize, colour and weight take precedence over titleMedium, so the
            // copied style mainly adds the shadow. The shadow is dropped whenever blur is 0, and
            // its zero offset centres the half-transparent accent glow on the glyphs.
            Text(
                text = title(),
                fontSize = 12.sp,
                color = color,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium.copy(
                    shadow = if (busy() && blurRadius > 0f) {
                        Shadow(
                            color = colorResource(R.color.colorAccent).copy(alpha = 0.5f),
                            offset = Offset(0f, 0f),
                            blurRadius = blurRadius
                        )
                    } else null
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.colorPrimaryDark))
                    .padding(vertical = 1.dp, horizontal = 0.dp),
            )
        }
    }
}

/**
 * ONLINE with showOnline false renders the title branch, and busy is false, so the title stays
 * static white.
 */
@Preview(showBackground = true)
@Composable
private fun StatusPanelNoConnectionPreview() {
    IkeyTheme {
        val status = remember { mutableStateOf(SyncConnectionStatus.ONLINE) }
        val showOnline = remember { mutableStateOf(false) }
        val titleText = stringResource(R.string.label_get_contacts)
        StatusPanel(
            onlineStatus = { status.value },
            showOnlineStatus = { showOnline.value },
            busy = { status.value == SyncConnectionStatus.RECONNECTING },
            title = { titleText }
        )
    }
}

/**
 * RECONNECTING with showOnline true shows the reconnecting banner; busy is true, but the banner
 * branch never reads it.
 */
@Preview(showBackground = true)
@Composable
private fun StatusPanelNoConnectionPreview2() {
    IkeyTheme {
        val status = remember { mutableStateOf(SyncConnectionStatus.RECONNECTING) }
        val showOnline = remember { mutableStateOf(true) }
        val titleText = stringResource(R.string.label_get_contacts)
        StatusPanel(
            onlineStatus = { status.value },
            showOnlineStatus = { showOnline.value },
            busy = { status.value == SyncConnectionStatus.RECONNECTING },
            title = { titleText }
        )
    }
}

/**
 * OFFLINE with showOnline true shows the offline banner.
 */
@Preview(showBackground = true)
@Composable
private fun StatusPanelNoConnectionPreview3() {
    IkeyTheme {
        val status = remember { mutableStateOf(SyncConnectionStatus.OFFLINE) }
        val showOnline = remember { mutableStateOf(true) }
        val titleText = stringResource(R.string.label_get_contacts)
        StatusPanel(
            onlineStatus = { status.value },
            showOnlineStatus = { showOnline.value },
            busy = { status.value == SyncConnectionStatus.RECONNECTING },
            title = { titleText }
        )
    }
}
