/*
 * Builds documentation pages from text held in a DocumentationCache. The cache is read on the
 * caller's dispatcher, then the text is parsed on the Default dispatcher.
 */
package ru.sylarix.express.mvp.documents.markdown

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CachedDocumentationRepository @Inject constructor(
    private val cache: DocumentationCache,
    private val parser: DocumentationParser
) : DocumentationRepository {

    override suspend fun load(name: String, language: String): DocumentationPage {
        // The name is not validated and there is no language fallback. The same cached text is
        // used whatever language is requested.
        val source = cache.read(name)
        return withContext(Dispatchers.Default) {
            parser.parse(name, language, source)
        }
    }
}
