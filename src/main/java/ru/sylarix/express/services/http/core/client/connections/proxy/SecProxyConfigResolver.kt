package ru.sylarix.express.services.http.core.client.connections.proxy

interface SecProxyConfigResolver<T> {

    /**
     * Must not throw exceptions.
     *
     * Must not contain configurations which does not exist more on remote source. So if configuration is absent in list
     * and present locally it must be removed from local storage.
     * */
    suspend fun getRemoteProxyConfiguration(timeoutMS: Long): List<SecProxyConfig<T>>

}
