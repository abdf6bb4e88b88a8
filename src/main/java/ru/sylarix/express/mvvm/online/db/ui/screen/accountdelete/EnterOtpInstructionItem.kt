/*
 * Shows the OTP explanation as a lazy list item, with the instruction inserted into the string
 * resource.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle

@Composable
private fun LazyItemScope.EnterOtpInstructionItem(instruction: String, multi: Boolean) {
    // Bottom padding is 8dp when multi is true, so the channel rows that follow sit closer; with a
    // single channel it is 16dp.
    Text(
        text = stringResource(R.string.online_db_account_delete_otp_explain, instruction),
        modifier = Modifier.padding(
            start = 16.dp,
            end = 16.dp,
            top = 16.dp,
            bottom = if (multi) 8.dp else 16.dp,
        ),
        style = MaterialTheme.typography.bodyMedium.merge(tightLineStyle),
    )
}
