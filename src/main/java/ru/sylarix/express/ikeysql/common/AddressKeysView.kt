/*
 * Pairs an address view with its related keys, and sorts lists of such pairs by address distance.
 */
package ru.sylarix.express.ikeysql.common

import ru.sylarix.express.ikeysql.external.KeysModel

data class AddressKeysView(
    val address: AddressView,
    val relatedKeys: List<KeysModel>,
) {
    companion object {
        fun sortAddressKeysViewListByDistance(
            views: MutableList<AddressKeysView>
        ): MutableList<AddressKeysView> {
            if (views.size > 1) {
                // Sorts the given list in place in ascending order and returns that same list.
                views.sortBy {
                    it.address.awayCoordinatesDistance
                }
            }
            return views
        }
    }
}
