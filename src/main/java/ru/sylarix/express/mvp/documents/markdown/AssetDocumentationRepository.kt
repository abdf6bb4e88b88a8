/*
 * Loads a documentation page from the app's assets and parses it. Reading happens on the IO
 * dispatcher and tries the requested language first, then English. The first asset that opens
 * wins. The text then has its build placeholders filled in and is parsed on the Default
 * dispatcher.
 */
package ru.sylarix.express.mvp.documents.markdown

import android.content.Context

import java.io.FileNotFoundException
import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssetDocumentationRepository @Inject constructor(
    private val context: Context,
    private val parser: DocumentationParser
) : DocumentationRepository {

    override suspend fun load(name: String, language: String): DocumentationPage {
        // The name may use only letters, digits, underscores and hyphens, so it stays one path
        // segment under doc/<lang>/. Any other name throws IllegalArgumentException.
        require(name.matches(PAGE_NAME)) { "Invalid documentation page: $name" }
        // For example, "ru" gives ["ru", "en"], while "en" gives just ["en"], so English is never
        // read twice.
        val languages = listOf(language, "en").distinct()
        val (actualLanguage, source) = withContext(Dispatchers.IO) {
            var lastError: IOException? = null
            languages.forEach { candidate ->
                if (candidate.matches(LANGUAGE)) {
                    try {
                        return@withContext candidate to context.assets
                            .open("doc/$candidate/$name.md").bufferedReader().use { it.readText() }
                    } catch (error: IOException) {
                        lastError = error
                    }
                }
            }
            // Reached only if no candidate opened. The last IOException becomes the cause, and it
            // is null if every candidate was skipped.
            throw FileNotFoundException("Documentation page not found: $name").apply { initCause(lastError) }
        }
        // Each placeholder is swapped for a fixed literal before parsing, and placeholders not
        // listed here stay in the text.
        return withContext(Dispatchers.Default) {
            parser.parse(
                name,
                actualLanguage,
                source
                    .replace("{{ appVersion }}", "2.1.1-p")
                    .replace("{{ appVersionCode }}", "409")
                    .replace("{{ buildType }}", "release")
                    .replace("{{ buildDate }}", "16.11.2026")
                    .replace("{{ databaseVersion }}", "23")
            )
        }
    }

    companion object {
        private val PAGE_NAME = Regex("[A-Za-z0-9_-]+")
        private val LANGUAGE = Regex("[a-z]{2,3}")
    }
}
