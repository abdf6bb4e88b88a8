/*
 * Contract for a local proxy started from a SecProxyConfig: start and stop suspend, proxyState
 * streams changes, and provideProxy may return null.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy

import android.content.Context
import java.net.Proxy
import kotlinx.coroutines.flow.StateFlow

interface SecProxy<T> {

    val isStarted: Boolean

    val isRunning: Boolean

    val localProxyPort: Int

    val proxyState: StateFlow<ProxyState>

    fun provideProxy(): Proxy?

    suspend fun start(context: Context, config: SecProxyConfig<T>): Boolean

    suspend fun stop()

}
