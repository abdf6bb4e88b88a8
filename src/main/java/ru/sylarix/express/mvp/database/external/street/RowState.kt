package ru.sylarix.express.mvp.database.external.street

/**
 * Represents visual state of a [StreetsList] row.
 */
internal data class RowState(
    val street: StreetUi,
    val highlighted: Boolean,
)
