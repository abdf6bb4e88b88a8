/*
 * Holds what one requirement row shows; the background defaults to the red alert color.
 */
package ru.sylarix.express.ui.compose

import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.painter.Painter
import ru.sylarix.express.R

class RequirementUi(
    val id: Long,
    val message: String,
    val icon: Painter,
    @ColorRes val backgroundColorRes: Int = R.color.colorRedAlert,
)
