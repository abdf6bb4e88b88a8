/*
 * Clears the pending subscription confirmation in the view model when the enclosing Compose effect
 * is disposed.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.runtime.DisposableEffectResult

class ConfirmationDisposer(
    private val viewModel: SubscriptionViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.dismissConfirmation()
    }
}
