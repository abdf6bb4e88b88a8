package ru.sylarix.express.mvvm.online.db.data.documents

import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.withTimeout

import ru.sylarix.express.mvp.documents.markdown.DocumentationCache
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbConfig
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.documents.TermsRepository

/**
 * Downloads the Online DB terms document, stores it in the documentation cache
 * and returns the cache name under which it was written.
 */
class RemoteTermsRepository @Inject constructor(
    private val clientManager: HTTPClientManager,
    private val cache: DocumentationCache,
) : TermsRepository {

    /**
     * The 30-second limit covers request, body read and cache write; expiry throws
     * TimeoutCancellationException, not IOException.
     */
    override suspend fun download(): String = withTimeout(30_000) {
        val client = clientManager.client()
        val response = client.request {
            url(OnlineDbConfig.termsUrl())
            method = HttpMethod.Get
        }
        // Any non-2xx status fails here, before the body is read or anything is cached.
        if (!response.status.isSuccess()) {
            throw IOException("Terms download: HTTP ${response.status.value}")
        }
        val markdown = response.bodyAsText()
        // Reject empty bodies and HTML pages served in place of the markdown document
        if (markdown.isBlank() || markdown.trimStart().startsWith("<!DOCTYPE html", ignoreCase = true) ||
            markdown.trimStart().startsWith("<html", ignoreCase = true)
        ) {
            throw IOException("Empty or invalid terms document")
        }
        // Reached only after validation, so a rejected response never overwrites the cached copy.
        cache.write(CACHE_NAME, markdown)
        // Returns the cache key, not the text.
        CACHE_NAME
    }

    private companion object {
        const val CACHE_NAME = "online-db-eula"
    }
}
