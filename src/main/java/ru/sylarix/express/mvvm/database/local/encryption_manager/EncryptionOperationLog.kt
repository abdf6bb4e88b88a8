/*
 * Turns the cipher events held in the UI state into display rows and shows them in a scrolling
 * list, with a status row above the list while an operation runs. Each event becomes one row, and
 * its type depends on whether it is a finished event and whether that event's result succeeded. A
 * cancelled state adds one more error row at the end. The status row repeats the last row's
 * message and offers a button that calls onCancel.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEvent
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherResult

/**
 * Журнал операций шифрования: строки событий, отметка об отмене и,
 * пока операция идёт, последняя строка с кнопкой отмены.
 *
 * @param onCancel вызывается при нажатии кнопки отмены.
 */
@Composable
fun EncryptionOperationLog(
    state: EncryptionManagerUiState,
    icons: EncryptionRowIcons,
    messageFor: (IB2LocalDatabaseCipherEvent) -> String,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Row ids are event indices, so three events get ids 0, 1 and 2.
    val fromEvents = state.events.mapIndexed { i, event ->
        val result = (event as? IB2LocalDatabaseCipherEvent.Finished)?.result
        val line = messageFor(event)
        // Only a Finished event carries a result, and every other event gives null here and shows
        // as COMMON. A Success result shows as FINISHED, and a Failure result shows as ERROR.
        val kind = when (result) {
            is IB2LocalDatabaseCipherResult.Success -> EncryptionMsgType.FINISHED
            is IB2LocalDatabaseCipherResult.Failure -> EncryptionMsgType.ERROR
            null -> EncryptionMsgType.COMMON
        }
        EncryptionUi(
            id = i.toLong(),
            message = line,
            type = kind
        )
    }
    val items = if (state.cancelled) {
        // The cancel row takes id events.size, one past the last index, so with three events it
        // gets id 3 and clashes with none of ids 0 to 2.
        fromEvents + EncryptionUi(
            id = state.events.size.toLong(),
            message = stringResource(R.string.ib2_cipher_cancelled),
            type = EncryptionMsgType.ERROR
        )
    } else {
        fromEvents
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (state.running) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Before any event arrives the list is empty, so the status row falls back to the
                // checking-files text.
                val lastLine = items.lastOrNull()?.message
                    ?: stringResource(R.string.ib2_upgrade_checking_files)
                Text(
                    text = lastLine,
                    modifier = Modifier.weight(1f),
                    style = tightLineStyle
                )
                TextButton(
                    onClick = onCancel
                ) {
                    Text(stringResource(R.string.ib2_cipher_button_cancel))
                }
            }
        }
        // weight(1f) gives the list whatever height the optional status row leaves.
        EncryptionList(
            items = items,
            listState = rememberLazyListState(),
            icons = icons,
            modifier = Modifier
                .weight(1f)
        )
    }
}
