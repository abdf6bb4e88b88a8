/*
 * Holds the four painters that device rows use for their type and filter state.
 */
package ru.sylarix.express.mvp.device.connect.devicescanner

import androidx.compose.ui.graphics.painter.Painter

internal class DeviceRowIcons(
    val bleMain: Painter,
    val usbMain: Painter,
    val filterAdded: Painter,
    val filterActive: Painter
)
