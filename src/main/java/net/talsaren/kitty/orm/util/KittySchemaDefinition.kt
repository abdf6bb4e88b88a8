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

    fun getDefinitions(): Map<String, SparseArray<KittySchemaColumnDefinition>> = tables
}
