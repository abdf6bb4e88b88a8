/*
 * Loads documentation pages from one of two repositories and publishes them as a state flow of
 * visible rows. load picks the repository and clears history, and loadPage runs one cancellable
 * coroutine that replaces the state. openLink and goBack push and pop earlier states on a history
 * deque for in-page navigation. A block is shown only when all its ancestors are in the expanded
 * set, which toggleDetails and openAnchor change before recomputing rows. scrollRequest grows on
 * every page change or anchor jump, so observers see a new value even when the target index
 * repeats.
 */
package ru.sylarix.express.mvp.documents.markdown

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.net.URLDecoder
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.sylarix.express.utils.log.ILogger

class DocumentationViewModel(
    private val assetRepository: DocumentationRepository,
    private val cachedRepository: DocumentationRepository,
    logger: ILogger,
) : ViewModel() {

    private val logger = logger.newInstance().apply {
        setTag("Documentation")
    }
    private val mutableState = MutableStateFlow(DocumentationUiState())

    val state: StateFlow<DocumentationUiState> = mutableState.asStateFlow()
    private var repository = assetRepository
    private var fromCache = false
    private var requestedPage: Pair<String, String>? = null
    private var loadJob: Job? = null
    private val history = ArrayDeque<DocumentationUiState>()

    fun load(
        name: String,
        language: String,
        fromCache: Boolean = false,
    ) {
        // A repeat call with the same name, language and source returns early, keeping the history
        // and the current state.
        if (requestedPage == name to language && this.fromCache == fromCache) {
            return
        }
        this.fromCache = fromCache
        repository = if (fromCache) cachedRepository else assetRepository
        // After a fresh load, goBack returns false instead of restoring a page that may come from
        // the other repository.
        history.clear()
        requestedPage = name to language
        loadPage(name = name, language = language)
    }

    fun retry() {
        // Does nothing until load has set requestedPage, and reloads without an anchor.
        val (name, language) = requestedPage ?: return
        loadPage(name = name, language = language)
    }

    private fun loadPage(
        name: String,
        language: String,
        anchor: String? = null,
    ) {
        // The earlier request is cancelled before the new one starts, so results from two loads do
        // not interleave.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            mutableState.update { current -> current.copy(loading = true, failed = false) }
            try {
                val page = repository.load(name = name, language = language)
                // The state is rebuilt from scratch, which clears expanded, scrollTarget and
                // failed, while scrollRequest keeps counting up. At first only blocks with an
                // empty ancestors list are visible, because all on an empty list is true.
                mutableState.update { current ->
                    DocumentationUiState(
                        page = page,
                        rows = page.visibleRows(emptySet()),
                        scrollRequest = current.scrollRequest + 1,
                    ).copy(loading = false)
                }
                if (!anchor.isNullOrBlank()) {
                    openAnchor(anchor)
                }
            } catch (exception: CancellationException) {
                // Cancellation is rethrown so that a superseded load is not logged or shown as a
                // failure.
                throw exception
            } catch (exception: Exception) {
                logger.e("Unable to load documentation: $name ($language)", exception)
                // The previous page and rows stay in place, and only the flags change.
                mutableState.update { current -> current.copy(loading = false, failed = true) }
            }
        }
    }

    fun toggleDetails(id: Int) {
        mutableState.update { current ->
            val page = current.page ?: return@update current
            // For example, with {3} expanded, toggling 3 gives {} and toggling 5 gives {3, 5}.
            val expanded = if (id in current.expanded) current.expanded - id else current.expanded + id
            current.copy(
                expanded = expanded,
                rows = page.visibleRows(expanded),
            )
        }
    }

    fun openLink(url: String): Boolean {
        if (url.startsWith("#")) {
            return openAnchor(url.drop(1))
        }
        // Any colon, such as a URL scheme, or any page loaded from the cache makes this return
        // false and leaves the link to the caller.
        if (fromCache || ':' in url || url == NATIVE_EULA_LINK) {
            return false
        }
        // For example, "../guide/setup.md#install" reduces to "setup", and "docs/intro/index.html"
        // becomes "docs/intro" and then "intro".
        val name = url.substringBefore('#').substringBefore('?').trimEnd('/').removeSuffix("/index.html")
            .substringAfterLast('/').removeSuffix(".md").removeSuffix(".markdown").removeSuffix(".html")
        // An empty result or one with any other characters is rejected.
        if (!LINK_NAME_PATTERN.matches(name)) {
            return false
        }
        val page = state.value.page ?: return false
        // The current state, including expanded blocks and scroll target, is saved before the load
        // so that goBack can restore it.
        history += state.value
        requestedPage = name to page.language
        // The anchor is the text after the first '#', or null when it is missing or blank, and it
        // is applied only after the page has loaded.
        loadPage(
            name = name,
            language = page.language,
            anchor = url.substringAfter('#', missingDelimiterValue = "").ifBlank { null },
        )
        return true
    }

    fun goBack(): Boolean {
        if (history.isEmpty()) {
            return false
        }
        loadJob?.cancel()
        // The saved state is restored without a reload, and loading is forced off in case the
        // state was saved during a load.
        val previous = history.removeLast()
        // This keeps retry and the duplicate check in load pointed at the restored page.
        requestedPage = previous.page?.let { page -> page.name to page.language }
        mutableState.update { current -> previous.copy(loading = false, scrollRequest = current.scrollRequest + 1) }
        return true
    }

    private fun openAnchor(rawAnchor: String): Boolean {
        // Literal plus signs must survive decoding instead of turning into spaces
        val anchor = try {
            // For example, "a+b%20c" decodes to "a+b c". A malformed escape returns false.
            URLDecoder.decode(rawAnchor.replace("+", "%2B"), "UTF-8")
        } catch (_: IllegalArgumentException) {
            return false
        }
        val page = state.value.page ?: return false
        // Matches the first block whose anchor equals the decoded text. No match leaves the state
        // unchanged.
        val block = page.blocks.firstOrNull { it.anchor == anchor } ?: return false
        mutableState.update { current ->
            val expanded = current.expanded + block.ancestors
            val rows = page.visibleRows(expanded)
            current.copy(
                expanded = expanded,
                rows = rows,
                scrollTarget = rows.indexOfFirst { row -> row.id == block.id },
                scrollRequest = current.scrollRequest + 1,
            )
        }
        return true
    }

    private fun DocumentationPage.visibleRows(expanded: Set<Int>) =
        blocks.filter { block -> block.ancestors.all { it in expanded } }

    class Factory @Inject constructor(
        private val assetRepository: AssetDocumentationRepository,
        private val cachedRepository: CachedDocumentationRepository,
        private val logger: ILogger,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any other class fails here with IllegalArgumentException, so the unchecked cast is
            // reached only for this view model.
            require(modelClass == DocumentationViewModel::class.java)
            return DocumentationViewModel(
                assetRepository = assetRepository,
                cachedRepository = cachedRepository,
                logger = logger,
            ) as T
        }
    }

    private companion object {
        val LINK_NAME_PATTERN = Regex("[A-Za-z0-9_-]+")
        const val NATIVE_EULA_LINK = "native.go.to.eula"
    }
}
