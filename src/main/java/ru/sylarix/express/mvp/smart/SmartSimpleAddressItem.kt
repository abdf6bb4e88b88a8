/*
 * Pairs an address view with a mutable highlight flag and tells whether the address is a bookmark.
 */
package ru.sylarix.express.mvp.smart

import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.AddressView

class SmartSimpleAddressItem(
        val addressView: AddressKeysView) {
    var isHighlighted: Boolean = false

    /**
     * Changes this same item and returns it, so calls can be chained.
     */
    fun withHighlight(highlight: Boolean) = apply {
        isHighlighted = highlight
    }

    fun fromBookmarks(): Boolean {
        return addressView.address is AddressView.Bookmarks
    }
}
