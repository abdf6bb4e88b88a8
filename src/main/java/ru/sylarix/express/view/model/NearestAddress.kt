/*
 * Publishes the nearest address with its distance and timestamp to observers. A repeated
 * non-online address from the same source and with the same id is dropped, so observers are not
 * notified again for it.
 */
package ru.sylarix.express.view.model

import androidx.lifecycle.LiveData
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.AddressView

class NearestAddress : LiveData<NearestAddress.NearestAddressModel>() {

    // Ignores a repeated non-online address that comes from the same source
    fun setNearestAddress(nearest: NearestAddressModel?) {
        // A null always clears the value. An OnlineDatabase address is always re-emitted, even
        // when its id is unchanged.
        if (nearest != null && nearest.address.address !is AddressView.OnlineDatabase &&
            nearest.source == value?.source && nearest.address.address.id == value?.address?.address?.id
        ) return
        // Assigning value notifies observers and is a main-thread setter on LiveData.
        value = nearest
    }

    data class NearestAddressModel(
        val address: AddressKeysView,
        val distance: Double,
        val timestamp: Long
    ) {
        /**
         * Read straight from the wrapped address, so two models from the same origin share a
         * source.
         */
        val source: String
            get() = address.address.source
    }

}
