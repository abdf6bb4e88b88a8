/*
 * Renders the given composable content unchanged and adds nothing around it.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.runtime.Composable

@Composable
internal fun KeyPreviewContainerContent(content: @Composable () -> Unit) {
    content()
}
