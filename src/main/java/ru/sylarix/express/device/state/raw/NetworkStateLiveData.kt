/*
 * Reports whether a default network is available by using ConnectivityManager callbacks. onActive
 * builds and registers a new callback, and onInactive unregisters it, so the two calls must
 * alternate. Values go through postValue because the callbacks may arrive off the main thread. No
 * value is emitted until the first onAvailable or onLost call.
 */
package ru.sylarix.express.device.state.raw

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData

/**
 * Emits whether a default network is available.
 * The network callback is registered only while the LiveData is active.
 */
class NetworkStateLiveData(context: Context) : LiveData<Boolean>() {

    private val connectivityManager =
        context.getSystemService(ConnectivityManager::class.java)

    /**
     * This is set in onActive. LiveData calls onInactive only after onActive, so the callback is
     * always initialised before it is unregistered.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    override fun onActive() {
        super.onActive()
        initNetworkCallback()
    }

    override fun onInactive() {
        super.onInactive()
        unregisterNetworkCallback()
    }

    private fun initNetworkCallback() {
        // A new callback is created on every activation, so a callback that has already been
        // unregistered is never registered again.
        networkCallback = object : ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                postValue(true)
            }

            override fun onLost(network: Network) {
                postValue(false)
            }
        }
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    private fun unregisterNetworkCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

}
