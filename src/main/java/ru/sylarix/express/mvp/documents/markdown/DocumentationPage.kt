/*
 * Holds one parsed documentation page: its name, language, title and ordered content blocks.
 */
package ru.sylarix.express.mvp.documents.markdown

data class DocumentationPage(
    val name: String,
    val language: String,
    val title: String,
    val blocks: List<DocumentationBlock>,
)
