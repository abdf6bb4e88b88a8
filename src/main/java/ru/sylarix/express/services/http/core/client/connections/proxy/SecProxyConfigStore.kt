/*
 * Store of proxy configs that can be iterated directly or observed through a StateFlow, with
 * updateConfigurations replacing the whole list.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy

import kotlinx.coroutines.flow.StateFlow

interface SecProxyConfigStore<T> : Iterable<SecProxyConfig<T>> {

    val configurations: StateFlow<List<SecProxyConfig<T>>>

    /**
     * Replace local storage of configurations with [instances]
     * */
    fun updateConfigurations(instances: List<SecProxyConfig<T>>)

}
