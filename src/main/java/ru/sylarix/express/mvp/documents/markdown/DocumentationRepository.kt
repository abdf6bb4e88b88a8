/*
 * Supplies a parsed documentation page for a given name and language.
 */
package ru.sylarix.express.mvp.documents.markdown

interface DocumentationRepository {
    suspend fun load(
        name: String,
        language: String,
    ): DocumentationPage
}
