/*
 * Shows a rounded, coloured notification strip for online database service messages. It fades in
 * on first appearance and can close through its close button, a swipe past a fixed distance, or an
 * optional timer. The caller owns visibility: every close path ends in onClose, and the panel does
 * nothing else to hide itself. When a report string is given, tapping the text opens a details
 * dialog. The dialog's copy button, like the optional inline copy button, hands the report to
 * onCopyReport. A small helper builds the leading icon, and previews render the error, dialog and
 * success variants.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import kotlinx.coroutines.delay
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyDialog
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/** Порог смахивания для закрытия панели, dp. */
private val SWIPE_DISMISS_THRESHOLD = 48.dp

/**
 * Универсальная панель информации/ошибки сервисов.
 *
 * Параметры поведения именно «панелей», а не всплывающих сообщений:
 *  - [displaySeconds] > 0 - автозакрытие через N секунд; <= 0 - только по кнопке и свайпу.
 *  - [isError] - цвет фона/иконка (true: красный + ошибка, false: коричневый + галочка).
 *  - [copyable] - кнопка копирования отчета [report].
 */
@Composable
fun OnlineDbNotificationPanel(
    humanReadableText: String,
    report: String?,
    onClose: () -> Unit,
    onCopyReport: (String) -> Unit,
    modifier: Modifier = Modifier,
    displaySeconds: Int = -1,
    isError: Boolean = true,
    copyable: Boolean = false
) {
    // Remembered per panel instance and set only by tapping the text row. Both dialog callbacks
    // clear it, so the dialog stays open across recompositions until the user acts.
    var showDetails by remember { mutableStateOf(false) }

    // Плавное появление. В превью панель сразу видима.
    val isInspection = LocalInspectionMode.current
    val alpha = remember { Animatable(if (isInspection) 1f else 0f) }
    // Keyed on Unit, so the 200 ms fade runs once when the panel enters composition and does not
    // replay when the text or colour changes later.
    LaunchedEffect(Unit) {
        if (!isInspection) alpha.animateTo(1f, tween(200))
    }

    // Автозакрытие. Таймер сбрасывается при смене текста/времени; актуальный
    // onClose читается через rememberUpdatedState, чтобы не рестартовать
    // отсчёт при рекомпозиции.
    val currentOnClose by rememberUpdatedState(onClose)
    // Zero or negative means no timer at all. If displaySeconds later drops to zero, the effect
    // leaves composition and its pending delay is cancelled.
    if (displaySeconds > 0) {
        LaunchedEffect(humanReadableText, displaySeconds) {
            // For example, displaySeconds = 5 waits 5000 ms. Multiplying by a Long keeps large
            // second counts from overflowing Int milliseconds.
            delay(displaySeconds * 1000L)
            currentOnClose()
        }
    }

    // Modifier order matters here. graphicsLayer comes first so the fade covers the whole strip,
    // and padding before clip leaves a 5 dp transparent margin. The background is then painted
    // inside the rounded clip. Reading alpha inside the graphicsLayer block confines animation
    // updates to the layer instead of recomposing the Row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer { this.alpha = alpha.value }
            .padding(5.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(colorResource(if (isError) R.color.colorRedAlert else R.color.ikey_brown))
            .heightIn(min = 48.dp)
            // Смахивание в любую сторону дальше порога закрывает панель.
            .pointerInput(Unit) {
                // Converted to pixels with the current density, so at a density of 2, 48 dp
                // becomes 96 px. Keyed on Unit, this gesture block is never restarted, which is
                // why it calls currentOnClose rather than a captured onClose.
                val threshold = SWIPE_DISMISS_THRESHOLD.toPx()
                var totalDrag = Offset.Zero
                // Drag deltas are summed into one vector, so direction is ignored. A drag of 60 px
                // right and 80 px down has distance 100 and closes past a 96 px threshold. A
                // cancelled gesture resets the sum and never closes.
                detectDragGestures(
                    onDragStart = { totalDrag = Offset.Zero },
                    onDragEnd = {
                        if (totalDrag.getDistance() > threshold) currentOnClose()
                    },
                    onDragCancel = { totalDrag = Offset.Zero },
                    onDrag = { change, drag ->
                        totalDrag += drag
                        change.consume()
                    }
                )
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Takes the remaining width so the buttons keep their own sizes. It is clickable only when
        // a report exists, matching the condition under which the dialog below is composed.
        Row(
            modifier = Modifier
                .weight(1f)
                .clickable(enabled = report != null) { showDetails = true }
                .padding(horizontal = 6.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = notificationIcon(isError),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            // Limited to five lines with an ellipsis so long messages cannot stretch the panel
            // without bound. The details dialog, when available, receives the untruncated text.
            Text(
                text = humanReadableText,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 6.dp),
                color = colorResource(R.color.colorWhite),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                maxLines = 5,
                overflow = TextOverflow.Ellipsis,
                style = tightLineStyle
            )
        }

        // Кнопка копирования отчета.
        if (copyable && report != null) {
            // Shown only when copyable is set and a report exists. The smart-cast non-null report
            // is captured in the click lambda.
            IkeyIconButton(
                icon = CommunityMaterial.Icon.cmd_content_copy,
                onClick = { onCopyReport(report) },
                contentDescription = stringResource(R.string.online_db_error_copy),
                size = 48.dp,
                iconSize = 18.dp,
                tintColor = Icons.COLOR_WHITE
            )
        }

        // Passed straight through, so pressing it has the same effect as the timer or a swipe.
        IkeyIconButton(
            icon = CommunityMaterial.Icon.cmd_close,
            onClick = onClose,
            modifier = Modifier.padding(end = 4.dp),
            contentDescription = stringResource(R.string.cs_close),
            size = 36.dp,
            iconSize = 18.dp,
            tintColor = Icons.COLOR_WHITE
        )
    }

    // Requires report as well as showDetails, so the dialog vanishes if the caller sets report to
    // null while it is open. showDetails itself keeps its value in that case.
    if (showDetails && report != null) {
        ErrorDetailsDialog(
            text = humanReadableText,
            onCopy = {
                onCopyReport(report)
                showDetails = false
            },
            onClose = { showDetails = false }
        )
    }
}

// Диалог деталей ошибки: текст + «Скопировать отчет».
@Composable
private fun ErrorDetailsDialog(
    text: String,
    onCopy: () -> Unit,
    onClose: () -> Unit
) {
    // The message appends the copy hint after a blank line. The positive button runs onCopy, which
    // copies and closes, while the negative button and dismissal both run onClose.
    IkeyDialog(
        message = text + "\n\n" + stringResource(R.string.online_db_error_copy_hint),
        negativeText = stringResource(R.string.cs_close),
        onDismiss = onClose,
        title = stringResource(R.string.online_db_error_details_title),
        positiveText = stringResource(R.string.online_db_error_copy),
        onPositive = onCopy,
        onNegative = onClose,
        cancelable = false
    )
}

@Composable
private fun notificationIcon(isError: Boolean): Painter {
    val context = LocalContext.current
    // Cached per context and isError, so the Iconics drawable and painter are rebuilt only when
    // the variant or context changes, not on each recomposition.
    return remember(context, isError) {
        val icon = if (isError) {
            FontAwesome.Icon.faw_exclamation_triangle
        } else {
            CommunityMaterial.Icon.cmd_check_circle_outline
        }
        // Tinted white and sized to 24 dp, matching the Image's 24 dp slot.
        BitmapUtils.toRowPainter(IconicsDrawable(context, icon).color(Icons.COLOR_WHITE).sizeDp(24))
    }
}

/**
 * Пример отчета об ошибке для превью.
 */
@Composable
private fun sampleIncidentReport(): String =
    stringResource(
        R.string.online_db_error_incident_report,
        "/api/v1/user/me",
        "2026-10-08T21:15:00+03:00",
        "7d4a8b11-7929-4fda-aabd-e3b75f15be86",
        stringResource(R.string.online_db_error_server, 500, -1)
    )

// ── Превью ──────────────────────────────────────────────────────────────

@Preview(name = "Панель · ошибка сервера", showBackground = true, backgroundColor = 0xFFF2F2F2)
@Composable
private fun OnlineDbNotificationPanelPreview() {
    // Error variant with no timer and the copy button. It uses the sample report, so the text row
    // is clickable.
    IkeyTheme {
        OnlineDbNotificationPanel(
            humanReadableText = stringResource(R.string.online_db_error_internal_server),
            report = sampleIncidentReport(),
            displaySeconds = -1,
            isError = true,
            copyable = true,
            onClose = {},
            onCopyReport = {}
        )
    }
}

@Preview(
    name = "Диалог деталей ошибки",
    showBackground = true,
    backgroundColor = 0xFFF2F2F2,
    heightDp = 480
)
@Composable
private fun OnlineDbNotificationPanelDialogPreview() {
    // Renders the dialog on its own; heightDp 480 gives it room in the preview frame.
    IkeyTheme {
        ErrorDetailsDialog(
            text = stringResource(R.string.online_db_error_internal_server),
            onCopy = {},
            onClose = {}
        )
    }
}

@Preview(
    name = "Панель · успех автовыгрузки (зелёная)",
    showBackground = true,
    backgroundColor = 0xFFF2F2F2
)
@Composable
private fun OnlineDbNotificationPanelSuccessPreview() {
    // Success variant with the brown background, check icon and a five-second timer, and no copy
    // button.
    IkeyTheme {
        OnlineDbNotificationPanel(
            humanReadableText = stringResource(R.string.online_db_enqueue_success),
            report = null, // у успеха нет диалога деталей
            displaySeconds = 5,
            isError = false,
            copyable = false,
            onClose = {},
            onCopyReport = {}
        )
    }
}
