/*
 * Carries one notice's icon and text, with warning and blocking flags defaulting to false.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import com.mikepenz.iconics.typeface.IIcon

internal class NoticeUi(
    val icon: IIcon,
    val text: String,
    val warning: Boolean = false,
    val blocking: Boolean = false,
)
