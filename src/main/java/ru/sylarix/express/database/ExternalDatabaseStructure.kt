/*
 * Declares two fixed schema descriptions, each listing the tables Addresses and Keys with their
 * columns in order. Both are built once in the object's init block. Each column comes from a
 * KittySchemaColumnDefinitionBuilder chain and is stored in a SparseArray under its position. The
 * minimal description keeps only the leading columns of each table in the expected one. Every
 * column of the minimal one also appears in the expected one at the same position, with the same
 * name, type and flags.
 */
package ru.sylarix.express.database

import android.util.SparseArray
import net.talsaren.kitty.orm.util.KittySchemaColumnDefinition
import net.talsaren.kitty.orm.util.KittySchemaColumnDefinitionBuilder
import net.talsaren.kitty.orm.util.KittySchemaDefinition

object ExternalDatabaseStructure {

    /**
     * Full layout: Addresses with 13 columns (positions 0 to 12) and Keys with 11 columns
     * (positions 0 to 10).
     */
    val EXPECTED_IKEY_DATABASE_STRUCTURE: KittySchemaDefinition
    /**
     * Reduced layout: Addresses with the first 6 columns and Keys with the first 7 columns of the
     * expected layout.
     */
    val MINIMAL_IKEY_DATABASE_STRUCTURE: KittySchemaDefinition

    /**
     * BUILD DATABASE STRUCTURE
     */
    init {
        // Kotlin requires each val declared without an initializer to be assigned exactly once in
        // init. Here also returns the built definition, so the trailing also stores it in
        // EXPECTED_IKEY_DATABASE_STRUCTURE only after both tables are added.
        KittySchemaDefinition().also { definition ->
            SparseArray<KittySchemaColumnDefinition>().also { addresses ->
                addresses.put(0, KittySchemaColumnDefinitionBuilder().setName("ID").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk().build())
                // The SparseArray key is the column position; reusing a key would replace the
                // earlier column rather than add another one.
                addresses.put(1, KittySchemaColumnDefinitionBuilder().setName("Street").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(2, KittySchemaColumnDefinitionBuilder().setName("House").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(3, KittySchemaColumnDefinitionBuilder().setName("Body").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(4, KittySchemaColumnDefinitionBuilder().setName("Porch").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                addresses.put(5, KittySchemaColumnDefinitionBuilder().setName("Room").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                // Latitude and Longitude are the only real-typed columns, and they and every
                // column after them exist only in the expected Addresses layout.
                addresses.put(6, KittySchemaColumnDefinitionBuilder().setName("Latitude").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.real).build())
                addresses.put(7, KittySchemaColumnDefinitionBuilder().setName("Longitude").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.real).build())
                addresses.put(8, KittySchemaColumnDefinitionBuilder().setName("Comment").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(9, KittySchemaColumnDefinitionBuilder().setName("Search_street").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(10, KittySchemaColumnDefinitionBuilder().setName("Search_comment").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(11, KittySchemaColumnDefinitionBuilder().setName("Created_at").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                addresses.put(12, KittySchemaColumnDefinitionBuilder().setName("Modified_at").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                // SparseArray keeps its keys in ascending order, so the 13 entries reach
                // addDefinition as positions 0 through 12 under the table name Addresses.
                definition.addDefinition("Addresses", addresses)
            }
            // Keys table: ID is the primary key, and only Idx and KeyType carry a not-null flag.
            SparseArray<KittySchemaColumnDefinition>().also { keys ->
                keys.put(0, KittySchemaColumnDefinitionBuilder().setName("ID").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk().build())
                keys.put(1, KittySchemaColumnDefinitionBuilder().setName("Idx").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull().build())
                keys.put(2, KittySchemaColumnDefinitionBuilder().setName("Checked").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                // Code and Dump are the two blob columns of this table.
                keys.put(3, KittySchemaColumnDefinitionBuilder().setName("Code").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                keys.put(4, KittySchemaColumnDefinitionBuilder().setName("KeyType").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull().build())
                keys.put(5, KittySchemaColumnDefinitionBuilder().setName("Comment").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                keys.put(6, KittySchemaColumnDefinitionBuilder().setName("Dump").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                // Priority, Search_comment, Created_at and Modified_at are present only in the
                // expected Keys layout.
                keys.put(7, KittySchemaColumnDefinitionBuilder().setName("Priority").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                keys.put(8, KittySchemaColumnDefinitionBuilder().setName("Search_comment").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                keys.put(9, KittySchemaColumnDefinitionBuilder().setName("Created_at").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                keys.put(10, KittySchemaColumnDefinitionBuilder().setName("Modified_at").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                definition.addDefinition("Keys", keys)
            }
        }.also { EXPECTED_IKEY_DATABASE_STRUCTURE = it }

        // This is a second, independent definition that builds its own column objects, so it
        // shares no instance with the expected layout.
        KittySchemaDefinition().also { definition ->
            SparseArray<KittySchemaColumnDefinition>().also { addresses ->
                addresses.put(0, KittySchemaColumnDefinitionBuilder().setName("ID").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk().build())
                // Positions 0 to 5 repeat the expected Addresses columns exactly; every column
                // from Latitude on is left out.
                addresses.put(1, KittySchemaColumnDefinitionBuilder().setName("Street").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(2, KittySchemaColumnDefinitionBuilder().setName("House").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(3, KittySchemaColumnDefinitionBuilder().setName("Body").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                addresses.put(4, KittySchemaColumnDefinitionBuilder().setName("Porch").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                addresses.put(5, KittySchemaColumnDefinitionBuilder().setName("Room").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                definition.addDefinition("Addresses", addresses)
            }
            // Positions 0 to 6 match the expected Keys columns, including the not-null flags on
            // Idx and KeyType.
            SparseArray<KittySchemaColumnDefinition>().also { keys ->
                keys.put(0, KittySchemaColumnDefinitionBuilder().setName("ID").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setPk().build())
                keys.put(1, KittySchemaColumnDefinitionBuilder().setName("Idx").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull().build())
                keys.put(2, KittySchemaColumnDefinitionBuilder().setName("Checked").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).build())
                keys.put(3, KittySchemaColumnDefinitionBuilder().setName("Code").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                keys.put(4, KittySchemaColumnDefinitionBuilder().setName("KeyType").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.integer).setNotNull().build())
                keys.put(5, KittySchemaColumnDefinitionBuilder().setName("Comment").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.text).build())
                keys.put(6, KittySchemaColumnDefinitionBuilder().setName("Dump").setType(KittySchemaColumnDefinition.PRAGMA_TYPES.blob).build())
                // Keys ends at Dump here, giving 7 columns against 11 in the expected layout.
                definition.addDefinition("Keys", keys)
            }
        }.also { MINIMAL_IKEY_DATABASE_STRUCTURE = it }
    }
}
