/*
 * Immutable state of the address form: seven text fields that default to empty strings, optional
 * map coordinates and record dates, and a ready flag that starts false.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

import ru.sylarix.express.mvp.map2.MapPoint
import ru.sylarix.express.mvvm.online.db.ui.component.RecordDatesUi

data class AddressForm(
    val city: String = "",
    val street: String = "",
    val house: String = "",
    val body: String = "",
    val porch: String = "",
    val room: String = "",
    val comment: String = "",
    val coordinates: MapPoint? = null,
    val dates: RecordDatesUi? = null,
    val ready: Boolean = false,
)
