/*
 * Turns device log events into two-line coloured console rows and shows them in a scrolling
 * Compose list. deviceEventToConsoleUi picks the colours from the event's kind and error state. It
 * builds a header line holding a time of day and a body line holding hex bytes or text, and it
 * tags the result with the event's stable id. ConsoleList remembers the fonts once, jumps to the
 * newest row whenever the row count changes, and keys rows by that id. Long presses on a row are
 * passed back to the caller with the row's ConsoleUi.
 */
package ru.sylarix.express.mvp.device.console

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.R
import ru.sylarix.express.hardware.logger.DeviceEvent
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle

/**
 * Background and text colour pairs used by deviceEventToConsoleUi. Every event kind that carries
 * an errorClass uses ErrorBg with LightText; reads and notifications share InBg.
 */
internal val InBg = Color(0xB8E8E8BB)
internal val OutBg = Color(0xFFCCCCAA)
internal val InfoBg = Color(0xFFFFCCCC)
internal val ErrorBg = Color(0xFFCCCCFF)
internal val DarkText = Color(0xFF000000)
internal val LightText = Color(0xFFFFFFFF)

/**
 * Builds a row with its lines and colours given directly, skipping deviceEventToConsoleUi; the
 * attached Info event is only a placeholder.
 */
internal fun previewUi(id: Long, tag: String, hex: String, bgColor: Color, txColor: Color) =
    ConsoleUi(id, DeviceEvent.Info("", null, null, null), tag, hex, bgColor, txColor)

/**
 * Each when below covers all four DeviceEvent kinds, and a non-null errorClass switches both the
 * colours and the wording.
 */
fun deviceEventToConsoleUi(event: DeviceEvent): ConsoleUi {
    val (background, textColor) = when(event) {
        // input
        is DeviceEvent.Read -> if (event.errorClass == null) InBg to DarkText else ErrorBg to LightText
        is DeviceEvent.Notification -> if (event.errorClass == null) InBg to DarkText else ErrorBg to LightText
        // output
        is DeviceEvent.Write -> if (event.errorClass == null) OutBg to DarkText else ErrorBg to LightText

        is DeviceEvent.Info -> if (event.errorClass == null) InfoBg to DarkText else ErrorBg to LightText
    }

    // Every header except Info carries the event time; only the Write error header puts the time
    // before its label.
    val first = when(event) {
        is DeviceEvent.Info -> "INFO:"
        is DeviceEvent.Notification -> MessageFormat.format("N⇩ {0}", humanReadable(event.timestamp))
        is DeviceEvent.Read -> if (event.errorClass == null) MessageFormat.format("R⇩ {0}", humanReadable(event.timestamp))
                                else MessageFormat.format("Read error: {0}", humanReadable(event.timestamp))
        is DeviceEvent.Write -> if (event.errorClass == null) MessageFormat.format("W⇧ {0}", humanReadable(event.timestamp))
                                else MessageFormat.format("{0} Write error", humanReadable(event.timestamp))
    }

    // A failed write still shows the request bytes after the error class, while a failed read
    // shows only the class.
    val second = when(event) {
        is DeviceEvent.Info -> event.info
        is DeviceEvent.Notification -> event.notification.toPrettyHex()
        is DeviceEvent.Read -> if (event.errorClass == null) event.readResult.toPrettyHex()
                                else MessageFormat.format("Read error [{0}]", event.errorClass)
        is DeviceEvent.Write -> if (event.errorClass == null) event.request.toPrettyHex()
                                else MessageFormat.format("Write error [{0}]: {1}", event.errorClass, event.request.toPrettyHex())
    }

    // The id comes from requireStableId and becomes the LazyColumn key, so it must be unique among
    // the rows shown.
    return ConsoleUi(
        event.requireStableId(),
        event,
        first, second, background, textColor
    )
}

/**
 * Splits the hex text into lines of 16 character pairs. For example, 32 characters give one line
 * with no trailing newline, and 34 characters give 16 pairs, a newline, then 1 pair. An empty
 * array gives an empty string because the range 0..-2 is empty.
 */
private fun ByteArray.toPrettyHex(): String = Hex.toHexString(this)
    .let { hex ->
        val sb = StringBuilder()
        // Counts the pairs written on the current line, and is reset after each newline.
        var i = 0
        for (j in 0..hex.length - 2 step 2) {
            sb.append(hex[j])
                .append(hex[j + 1])

            i++
            if (i == 16 && j != hex.lastIndex - 1) {
                sb.append('\n')
                i = 0
            }
        }
        sb.toString()
    }

/**
 * Formats epoch milliseconds as a time of day in the default time zone. A new SimpleDateFormat on
 * each call means no instance is shared between threads.
 */
private fun humanReadable(humanReadable: Long): String = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date(humanReadable))

@Composable
internal fun ConsoleRow(ui: ConsoleUi, fonts: ConsoleFonts, onLongPress: (ConsoleUi) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ui.background)
            .combinedClickable(onLongClick = { onLongPress(ui) }, onClick = { }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            text = ui.firstLine,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = ui.textColor,
            fontFamily = fonts.first,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            lineHeight = 12.sp,
            style = tightLineStyle,
        )
        Text(
            modifier = Modifier.padding(start = 12.dp, top = 2.dp, bottom = 2.dp),
            text = ui.secondLine,
            fontSize = 14.sp,
            color = ui.textColor,
            fontFamily = fonts.second,
            maxLines = 10,
            overflow = TextOverflow.Ellipsis,
            lineHeight = 16.sp,
            style = tightLineStyle,
        )
        HorizontalDivider()
    }
}

@Composable
fun rememberConsoleFonts(): ConsoleFonts {
    val context = LocalContext.current
    // Has no keys, so the fonts are built once for this composition slot and the first context
    // stays in use afterwards.
    return remember {
        val first = FontFamily(Font(R.font.roboto_mono))
        val second = FontFamily(Font("fonts/clmwts.ttf", context.assets))

        ConsoleFonts(first, second)
    }
}

@Composable
fun ConsoleList(items: List<ConsoleUi>, listState: LazyListState, onLongPress: (ConsoleUi) -> Unit) {
    val fonts = rememberConsoleFonts()
    // Restarts only when the size changes, so replacing rows without changing the count does not
    // scroll. The isNotEmpty check avoids scrolling to lastIndex -1 on an empty list.
    LaunchedEffect(items.size) {
        if (items.isNotEmpty()) listState.scrollToItem(items.lastIndex)
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
    ) {
        // Compose rejects duplicate keys, so every ConsoleUi id in the list must be distinct.
        items(items, key = { it.id }) { ui ->
            ConsoleRow(ui, fonts, onLongPress) // без lambda
        }
    }
}

@Preview
@Composable
private fun ConsoleListPreview() {
    IkeyTheme {
        val fonts = rememberConsoleFonts()
        Column {
            ConsoleRowForPreview(previewUi(1, "INFO:", "Connected", InfoBg, DarkText), fonts)
            ConsoleRowForPreview(previewUi(2, "W⇧ 12:00:00.000", "01020304", OutBg, DarkText), fonts)
            ConsoleRowForPreview(previewUi(3, "R⇩ 12:00:00.001", "0a0b0c0d", InBg, DarkText), fonts)
        }
    }
}

@Composable
internal fun ConsoleRowForPreview(ui: ConsoleUi, fonts: ConsoleFonts) {
    ConsoleRow(ui, fonts, onLongPress = { })
}
