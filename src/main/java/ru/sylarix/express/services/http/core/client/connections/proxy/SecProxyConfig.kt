/*
 * Config that converts itself into a configuration instance of type T, covariant in T.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy

interface SecProxyConfig<out T> {

    fun toConfigurationInstance(): T

}
