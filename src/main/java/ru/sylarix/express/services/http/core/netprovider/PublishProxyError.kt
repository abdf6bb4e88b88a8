/*
 * Sets the proxy state to ERROR with LiveData's setValue, so it must run on the main thread.
 */
package ru.sylarix.express.services.http.core.netprovider

import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState

/**
 * Publishes error state.
 */
@Suppress("unused")
private fun HTTPClientProviderImpl<*>.publishProxyError() {
    proxyStateLiveData.value = ProxyState.ERROR
}
