/*
 * Interface for getting an HttpClient; client is a suspend function, so an implementation can do
 * async work first.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.http

import io.ktor.client.HttpClient

interface HTTPClientManager {
    suspend fun client(): HttpClient
}
