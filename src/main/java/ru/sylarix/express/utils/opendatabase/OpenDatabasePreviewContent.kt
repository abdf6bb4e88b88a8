/*
 * Composes OpenDatabaseContent from state values fixed in the constructor, so one instance always
 * shows the same frozen screen. Invoking it fills every callback slot with an empty lambda.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.compose.runtime.Composable

private class OpenDatabasePreviewContent(
    private val state: OpenDatabaseUiState,
    private val connectedPath: String,
    private val error: String,
    private val errorPath: String,
    private val busy: Boolean,
    private val upgradeRequired: Boolean
) {

    // Preview with every callback as a no-op
    @Composable
    operator fun invoke() {
        // The eleven empty lambdas are passed by position, so they must stay in the order of
        // OpenDatabaseContent's callback parameters that follow upgradeRequired.
        OpenDatabaseContent(
            state,
            connectedPath,
            error,
            errorPath,
            busy,
            upgradeRequired,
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
            {}
        )
    }
}
