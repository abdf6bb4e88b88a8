/*
 * Pairs a numeric version with text; version 1.5 with text Fixes prints as "1.5: Fixes".
 */
package ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model

class DFUDescription(
    val version: Double,
    val description: String,
) {
    override fun toString(): String {
        return "$version: $description"
    }
}
