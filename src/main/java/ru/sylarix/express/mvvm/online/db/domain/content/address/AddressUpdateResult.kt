/*
 * Sealed set of address update outcomes, so a `when` over them can be exhaustive; `Merged` carries
 * the local id of the survivor.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.address

sealed interface AddressUpdateResult {
    data object Saved : AddressUpdateResult
    data object Conflict : AddressUpdateResult
    data class Merged(val survivorLocalId: Long) : AddressUpdateResult
}
