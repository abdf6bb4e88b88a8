/*
 * Logs a history read failure and shows a localized error in the screen state.
 */
package ru.sylarix.express.utils.opendatabase

import kotlinx.coroutines.flow.update
import ru.sylarix.express.R
import ru.sylarix.express.utils.log.ILogger

fun logHistoryError(model: OpenDatabaseViewModel, logger: ILogger, e: kotlin.Throwable) {
    logger.e("Unable to read IB2 history", e)
    // copy keeps every other state field.
    model.mutableState.update {
        it.copy(error = model.context.getString(R.string.ib2_open_history_error))
    }
}
