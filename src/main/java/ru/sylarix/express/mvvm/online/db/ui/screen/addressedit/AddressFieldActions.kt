/*
 * Groups one String callback per editable address text field, so a single object carries all seven
 * change handlers.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

internal class AddressFieldActions(
    val onCity: (String) -> Unit,
    val onStreet: (String) -> Unit,
    val onHouse: (String) -> Unit,
    val onBody: (String) -> Unit,
    val onPorch: (String) -> Unit,
    val onRoom: (String) -> Unit,
    val onComment: (String) -> Unit,
)
