package ru.sylarix.express.ui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

/** Host a screen's content, wrapped in [IkeyTheme], in a [ComposeView] inside a Fragment. */
fun Fragment.themedComposeView(content: @Composable () -> Unit): ComposeView =
    ComposeView(requireContext()).apply {
        // Children never receive focus.
        descendantFocusability = android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // The composition is disposed when the view tree's lifecycle is destroyed, not when the
        // view detaches from its window.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )
        setContent { IkeyTheme(content) }
    }

/**
 * Lazy, recyclable Compose list keyed by [key], filling the available size.
 */
@Composable
fun <T : Any> ComposeList(
    items: List<T>,
    key: (T) -> Any,
    modifier: Modifier = Modifier,
    row: @Composable (T) -> Unit,
) {
    LazyColumn(modifier = modifier.fillMaxSize()) {
        // Keys must be unique within the list, or LazyColumn throws. A null content type puts
        // every row in one reuse pool.
        items(items.size, key = { key(items[it]) }, contentType = { null }) { index ->
            row(items[index])
        }
    }
}
