/*
 * Gives every HTTPClientManager caller the same injected HttpClient, so all requests share one
 * client and its configuration.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.http

import io.ktor.client.HttpClient
import javax.inject.Inject

class DefaultHTTPClientManager @Inject constructor(
    private val httpClient: HttpClient,
) : HTTPClientManager {
    override suspend fun client(): HttpClient {
        return httpClient
    }
}
