/*
 * Supplies an OkHttpClient through a suspend function, which callers must invoke from a coroutine.
 */
package ru.sylarix.express.services.http.core.netprovider

import okhttp3.OkHttpClient

/**
 * Асинхронно предоставляет [OkHttpClient].
 */

interface HTTPClientProvider {
    suspend fun provideClient(): OkHttpClient
}
