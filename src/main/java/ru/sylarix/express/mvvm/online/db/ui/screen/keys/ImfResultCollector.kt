/*
 * Turns each result of the Imf write-possibility check into display text and writes it into a
 * shared Compose state, so whatever reads that state shows the latest outcome.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckImfWritePossibilityUseCase

internal class ImfResultCollector(
    private val context: Context,
    private val imfResultMessage: MutableState<String?>
) : FlowCollector<CheckImfWritePossibilityUseCase.Result> {
    override suspend fun emit(value: CheckImfWritePossibilityUseCase.Result) {
        imfResultMessage.value = when (value) {
            is CheckImfWritePossibilityUseCase.Result.Checked -> {
                // A Checked result picks one of two string resources by its supported flag; a
                // Failed result's reason text is used as is.
                val messageRes = if (value.supported) R.string.imf_check_message_yes else R.string.imf_check_message_no
                context.getString(messageRes)
            }
            is CheckImfWritePossibilityUseCase.Result.Failed -> value.reason
        }
    }
}
