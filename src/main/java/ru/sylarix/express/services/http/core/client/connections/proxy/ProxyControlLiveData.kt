/*
 * Boolean LiveData that starts with the given value, false by default.
 */
package ru.sylarix.express.services.http.core.client.connections.proxy

import androidx.lifecycle.MutableLiveData

class ProxyControlLiveData(value: Boolean = false) : MutableLiveData<Boolean>(value)
