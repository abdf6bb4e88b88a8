package ru.sylarix.express.utils.opendatabase

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ru.sylarix.express.R

/**
 * Shown when the repository contains no keys.
 */
internal val lambda_2: @Composable LazyItemScope.() -> Unit = OpenDatabaseKeySelectorContentLambda2.INSTANCE

/**
 * RowScope receiver, so this can only be invoked from a Row's content. The title Text adds no
 * padding or weight of its own.
 */
internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.skm_selector_title),
        modifier = Modifier,
    )
}
