package net.talsaren.kitty.orm.util

import android.util.SparseArray

/**
 * The tables a database is expected to hold, each with its columns keyed by their position.
 */
class KittySchemaDefinition {

    private val tables: MutableMap<String, SparseArray<KittySchemaColumnDefinition>> = linkedMapOf()

    fun addDefinition(tableName: String, columns: SparseArray<KittySchemaColumnDefinition>) {
        tables[tableName] = columns
    }

    val expectedTableNames: Set<String> get() = tables.keys

    /** The columns of a table, keyed by position; an empty array for a table not defined. */
    fun getTableDefinition(tableName: String): SparseArray<KittySchemaColumnDefinition> =
        tables[tableName] ?: SparseArray()

    fun getDefinitions(): Map<String, SparseArray<KittySchemaColumnDefinition>> = tables
}
