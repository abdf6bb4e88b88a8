/*
 * Holds the most recent key sent as observable state, along with the address, coordinates and time
 * of sending. Model.deviceHasSameKeyLoaded checks whether a given address and key match what was
 * last sent.
 */
package ru.sylarix.express.mvp.states

import androidx.lifecycle.MutableLiveData
import java.util.Arrays
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * Both submit and reset go through postValue, so they can be called from any thread and observers
 * get the value later on the main thread.
 */
class LastSentKeyLiveData : MutableLiveData<LastSentKeyLiveData.Model>() {
    fun submit(m: Model?) {
        postValue(m)
    }

    fun reset() {
        postValue(null)
    }

    data class Model(
        val key: KeysModel,
        val address: AddressView?,
        val autoSent: Boolean,
        val coordinates: Coordinates?,
        val timestamp: Long
    ) {
        val source: String?
            get() = address?.source

        /**
         * Returns false when either address is null. Otherwise it requires the same runtime
         * address class, source and id, plus the same key id, type, code and dump; code and dump
         * are compared by array contents. The timestamp, coordinates and autoSent are ignored.
         */
        fun deviceHasSameKeyLoaded(address: AddressView?, key: KeysModel): Boolean {
            return this.address != null
                    && address != null
                    && this.address!!.javaClass == address.javaClass
                    && source == address.source
                    && this.address!!.id == address.id
                    && key.id == this.key.id
                    && key.keyType == this.key.keyType
                    && Arrays.equals(key.code, this.key.code)
                    && Arrays.equals(key.dump, this.key.dump)
        }
    }
}
