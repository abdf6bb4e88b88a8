/*
 * Sets the proxy state to TURNING_ON; runProxySwitch calls it on Dispatchers.Main before loading
 * configurations.
 */
package ru.sylarix.express.services.http.core.netprovider

import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyState

internal fun HTTPClientProviderImpl<*>.publishTurningOn() {
    proxyStateLiveData.value = ProxyState.TURNING_ON
}
