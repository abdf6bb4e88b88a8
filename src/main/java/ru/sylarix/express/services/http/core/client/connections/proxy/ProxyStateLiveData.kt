/*
 * LiveData of ProxyState whose value is ProxyState.OFF until first updated.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy

import androidx.lifecycle.MutableLiveData

class ProxyStateLiveData : MutableLiveData<ProxyState>(ProxyState.OFF)
