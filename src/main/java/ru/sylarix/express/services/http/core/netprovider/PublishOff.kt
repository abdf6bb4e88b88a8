/*
 * Sets the proxy state to OFF with setValue, so callers must be on the main thread.
 */
package ru.sylarix.express.services.http.core.netprovider

import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState

internal fun HTTPClientProviderImpl<*>.publishOff() {
    proxyStateLiveData.value = ProxyState.OFF
}
