package ru.sylarix.express.mvp.device.console

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import ru.sylarix.express.hardware.logger.DeviceEvent

/**
 * One row of the console: the event it shows, its heading (kind and time) and its text (bytes or
 * message), in the colours of its kind.
 */
data class ConsoleUi(
    val id: Long,
    val event: DeviceEvent,
    val firstLine: String,
    val secondLine: String,
    val background: Color,
    val textColor: Color
)

/**
 * Fonts of the console rows: the heading and the text.
 */
class ConsoleFonts(
    val first: FontFamily,
    val second: FontFamily
)
