/*
 * Turns each write-possibility check result into the message text held in a mutable state, and
 * uses the application context to resolve localized strings.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckImfWritePossibilityUseCase

internal class KeyEditImfCheckCollector(
    private val appContext: Context,
    private val imfResultMessage: MutableState<String>
) : FlowCollector<CheckImfWritePossibilityUseCase.Result> {
    override suspend fun emit(result: CheckImfWritePossibilityUseCase.Result) {
        // A checked result picks the yes or no string by its supported flag, and a failed result
        // shows its reason text unchanged.
        imfResultMessage.value = when (result) {
            is CheckImfWritePossibilityUseCase.Result.Checked -> appContext.getString(
                if (result.supported) R.string.imf_check_message_yes else R.string.imf_check_message_no
            )
            is CheckImfWritePossibilityUseCase.Result.Failed -> result.reason
        }
    }
}
