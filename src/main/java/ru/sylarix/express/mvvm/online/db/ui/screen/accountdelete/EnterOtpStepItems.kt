/*
 * Adds the OTP step to a lazy list: the instruction item is always added, and one selectable row
 * per challenge channel is added only when multi is true. The caller supplies the selection and
 * busy state, and each row reports a tap through onSelect with its own index.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChallenge
import ru.sylarix.express.ui.compose.tightLineStyle

private fun LazyListScope.enterOtpStepItems(
    busy: Boolean,
    challenge: AccountDeleteChallenge,
    instruction: String,
    selected: Int,
    onSelect: (Int) -> Unit,
    multi: Boolean,
) {
    // The instruction takes 8dp bottom padding in multi mode and 16dp otherwise, since no rows
    // follow it in that case.
    item {
        Text(
            text = stringResource(R.string.online_db_account_delete_otp_explain, instruction),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = if (multi) 8.dp else 16.dp),
            style = MaterialTheme.typography.bodyMedium.merge(tightLineStyle),
        )
    }
    // When multi is false, no channel rows are added, so onSelect is never called from here.
    if (multi) {
        itemsIndexed(
            items = challenge.channels,
        ) { i, channel ->
            ChannelRow(
                channel = channel,
                selected = i == selected,
                enabled = !busy,
                onClick = { onSelect(i) },
                modifier = Modifier.padding(start = 8.dp, end = 16.dp, bottom = if (i == challenge.channels.lastIndex) 8.dp else 0.dp),
            )
        }
    }
}
