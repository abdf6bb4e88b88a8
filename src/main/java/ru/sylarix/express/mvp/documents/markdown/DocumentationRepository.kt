package ru.sylarix.express.mvp.documents.markdown

internal interface DocumentationRepository {
    suspend fun load(
        name: String,
        language: String,
    ): DocumentationPage
}
