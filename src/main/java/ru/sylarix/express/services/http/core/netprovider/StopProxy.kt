/*
 * Stops the provider's proxy, suspending until the proxy's stop call returns.
 */
package ru.sylarix.express.services.http.core.netprovider

private suspend fun HTTPClientProviderImpl<*>.stopProxy() {
    proxy.stop()
}
