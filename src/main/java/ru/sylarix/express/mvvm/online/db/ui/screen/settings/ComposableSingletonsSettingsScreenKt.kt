/*
 * Keeps a single composable lambda that renders SettingsContent with fixed sample values.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.settings

import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingsScreenKt {
    /**
     * Exposed as a plain static field; every callback argument passed here is an empty lambda.
     */
    @JvmField
    val `lambda-1`: @Composable () -> Unit = { SettingsContent(
        "worker@mail.example",
        null,
        false,
        false,
        3L,
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
        {},
    ) }
}
