/*
 * Supplies a lazy-list item that renders one resource string as medium body text with tight line
 * spacing and 12dp vertical padding; it is exposed as a stored composable lambda so the key
 * selector can reuse it.
 */
package ru.sylarix.express.utils.opendatabase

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

/**
 * Shown when the repository contains no keys.
 */
internal object NoKeysInRepoItem {
    /**
     * The lambda's receiver is LazyItemScope, so it can only be invoked from inside an item block
     * of a lazy list.
     */
    val INSTANCE: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.skm_selector_no_keys_in_repo),
            modifier = Modifier.padding(vertical = 12.dp),
            style = MaterialTheme.typography.bodyMedium.merge(
                tightLineStyle
            ),
        )
    }
}
