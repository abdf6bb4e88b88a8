/*
 * Publishes whichever proxy state it is given with setValue, so it needs the main thread like the
 * other publishers.
 */
package ru.sylarix.express.services.http.core.netprovider

import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState

private fun HTTPClientProviderImpl<*>.publishProxyState(finalState: ProxyState) {
    proxyStateLiveData.value = finalState
}
