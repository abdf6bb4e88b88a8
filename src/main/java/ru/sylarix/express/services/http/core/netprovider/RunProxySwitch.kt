/*
 * Switches proxying on or off. Enabling suppresses the state relay, publishes TURNING_ON on the
 * main thread and refreshes stored configurations, and then both paths prepare the environment.
 * Any failure lifts the suppression, publishes OFF and rethrows.
 */
package ru.sylarix.express.services.http.core.netprovider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun <T : Any> HTTPClientProviderImpl<T>.runProxySwitch(enableProxy: Boolean) {
    val proxiesAreOnButInactive = try {
        if (enableProxy) {
            suppressProxyStateRelay.set(true)

            withContext(Dispatchers.Main) {
                publishTurningOn()
            }

            val configuration = getRemoteConfigurationInternal()
            // An empty or identical remote result leaves the store untouched and keeps the
            // previous configurations.
            val isDifferentFromLastOnes = configuration.isNotEmpty() && configuration != configStore.configurations.value
            if (isDifferentFromLastOnes) {
                configStore.updateConfigurations(configuration)
            } else {
                proxyLogger.d("Failed to load configurations, config store is untouched.")
                proxyLogger.d("Configuration variants: ${configStore.configurations.value.size}")
            }
        }

        prepareEnvironmentInternal(enableProxy, false)
    } catch (e: Throwable) {
        // Switching failed: lift the relay suppression and report the proxy as off
        suppressProxyStateRelay.set(false)

        // NonCancellable lets OFF still be published when the failure is itself a cancellation.
        withContext(NonCancellable + Dispatchers.Main) {
            publishOff()
        }
        throw e
    }

    // A true result from environment preparation posts false with postValue, which works from any
    // thread.
    if (proxiesAreOnButInactive) {
        proxyIsONLiveData.postValue(false)
    }
}
