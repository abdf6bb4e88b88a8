/*
 * Draws the key-selection card that sits above the recent-databases list, followed by the label
 * heading that list. The row's summary text and its enabled flag both come from the passed
 * OpenDatabaseUiState and the busy flag. Taps on the row go straight to onSelectKey.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mikepenz.community_material_typeface_library.CommunityMaterial

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.SheetSectionLabel
import ru.sylarix.express.ui.compose.tightLineStyle

@Composable
internal fun LazyItemScope.OpenDatabaseKeyItem(
    state: OpenDatabaseUiState,
    busy: Boolean,
    onSelectKey: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface),
    ) {
        DatabaseSheetRow(
            title = stringResource(R.string.ib2_open_key),
            summary = when {
                // When keys are available, the row shows the chosen key's name. If no key is
                // chosen, it shows a hint about encrypted databases. When keys are unavailable, it
                // shows the repository-unavailable message instead.
                state.keysAvailable -> state.keyName ?: stringResource(R.string.ib2_open_for_encrypted_databases)
                else -> stringResource(R.string.dvm_fragment_secured_key_repository_unavailable)
            },
            icon = CommunityMaterial.Icon2.cmd_key_variant,
            enabled = !busy && state.keysAvailable,
            onClick = onSelectKey,
            needArrow = true,
            modifier = Modifier.padding(horizontal = 14.dp),
        )

        // Extra key details are drawn only when present. They are padded to line up with the row's
        // 14dp horizontal inset.
        state.keyDetails?.let { details ->
            Text(
                text = details,
                modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
                style = MaterialTheme.typography.bodySmall.merge(tightLineStyle),
            )
        }
    }
    // This label is emitted after the card inside the same lazy item, so it follows the card.
    SheetSectionLabel(stringResource(R.string.ib2_open_recent))
}
