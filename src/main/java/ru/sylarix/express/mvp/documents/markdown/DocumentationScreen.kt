package ru.sylarix.express.mvp.documents.markdown

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyButton

/**
 * A documentation page: its visible blocks in a list, a spinner while the first load runs and a
 * retry button when it failed. Links in the markdown go to onLinkClick; details blocks toggle by
 * id through onToggleDetails. Each new scrollRequest scrolls the list to scrollTarget.
 */
@Composable
internal fun DocumentationScreen(
    state: DocumentationUiState,
    onLinkClick: (String) -> Unit,
    onToggleDetails: (Int) -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val linkClick by rememberUpdatedState(onLinkClick)
    val uriHandler = remember {
        object : UriHandler {
            override fun openUri(uri: String) = linkClick(uri)
        }
    }
    Box(modifier = modifier.fillMaxSize()) {
        when {
            state.failed && state.page == null -> Column(
                modifier = Modifier.align(Alignment.Center).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(text = stringResource(R.string.documentation_load_failed), color = HugoDocumentationStyle.text)
                IkeyButton(text = stringResource(R.string.documentation_retry), onClick = onRetry)
            }
            state.page == null -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            else -> {
                val listState = rememberLazyListState()
                LaunchedEffect(state.scrollRequest) {
                    if (state.rows.isNotEmpty()) {
                        listState.scrollToItem(state.scrollTarget.coerceIn(0, state.rows.lastIndex))
                    }
                }
                val item = DocumentationBlockItem(state.rows, state) { block -> onToggleDetails(block.id) }
                CompositionLocalProvider(LocalUriHandler provides uriHandler) {
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        items(
                            count = state.rows.size,
                            key = DocumentationItemKeys({ it.id }, state.rows),
                            contentType = DocumentationItemContentTypes({ it.details }, state.rows),
                        ) { index -> item(this, index) }
                    }
                }
                if (state.loading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
                if (state.failed) {
                    IkeyButton(
                        text = stringResource(R.string.documentation_retry),
                        onClick = onRetry,
                        modifier = Modifier.align(Alignment.BottomCenter).padding(8.dp),
                    )
                }
            }
        }
    }
}
