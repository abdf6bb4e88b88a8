/*
 * Checks an opened SQLCipher database against the schema registered for a version. It compares
 * each expected table's columns, then requires the Keys-to-Addresses foreign key, then runs the
 * foreign key and integrity checks. Any mismatch throws from check or requireNotNull.
 */
package ru.sylarix.express.utils.ib2

import javax.inject.Inject

import net.sqlcipher.database.SQLiteDatabase

import ru.sylarix.express.utils.ib2.upgrade.DBMigrations

class IB2LocalDatabaseValidator @Inject constructor() {
    /**
     * Reads the single row that COUNT(*) returns; the table name is spliced into the SQL unquoted.
     */
    fun count(database: SQLiteDatabase, table: String): Long =
        database.rawQuery("SELECT COUNT(*) FROM $table", null).use { cursor ->
            check(cursor.moveToFirst())
            cursor.getLong(0)
        }

    fun validate(database: SQLiteDatabase, version: Int) {
        val schema = requireNotNull(DBMigrations.getSchema(version))

        schema.expectedTableNames.forEach { tableName ->
            val expectedColumns = schema.getTableDefinition(tableName)
            // table_info yields one row per column, so an extra or missing column fails the size
            // check before any row is compared.
            database.rawQuery("PRAGMA table_info($tableName)", null).use { cursor ->
                check(cursor.count == expectedColumns.size()) {
                    "Unexpected columns in $tableName"
                }
                while (cursor.moveToNext()) {
                    // Columns are matched by cid, their zero-based position, so a column at the
                    // wrong position fails the name check.
                    val expectedColumn = requireNotNull(
                        expectedColumns[cursor.getInt(cursor.getColumnIndexOrThrow("cid"))]
                    )
                    check(cursor.getString(cursor.getColumnIndexOrThrow("name")) == expectedColumn.name)
                    check(
                        cursor.getString(cursor.getColumnIndexOrThrow("type"))
                            .equals(expectedColumn.type.name, ignoreCase = true)
                    )
                    check((cursor.getInt(cursor.getColumnIndexOrThrow("notnull")) != 0) == expectedColumn.isNotNull)
                    check((cursor.getInt(cursor.getColumnIndexOrThrow("pk")) != 0) == expectedColumn.isPk)
                }
            }
        }

        // Keys must have a foreign key from Idx to Addresses.ID, with names compared without case.
        database.rawQuery("PRAGMA foreign_key_list(Keys)", null).use { cursor ->
            var addressForeignKey = false
            while (cursor.moveToNext()) {
                if (
                    cursor.getString(cursor.getColumnIndexOrThrow("table"))
                        .equals("Addresses", ignoreCase = true) &&
                    cursor.getString(cursor.getColumnIndexOrThrow("from"))
                        .equals("Idx", ignoreCase = true) &&
                    cursor.getString(cursor.getColumnIndexOrThrow("to"))
                        .equals("ID", ignoreCase = true)
                ) {
                    addressForeignKey = true
                }
            }
            check(addressForeignKey) { "Missing address foreign key" }
        }

        // foreign_key_check returns one row per violation, so any row fails.
        database.rawQuery("PRAGMA foreign_key_check", null).use { cursor ->
            check(!cursor.moveToFirst())
        }
        // A sound database yields exactly one row reading ok.
        database.rawQuery("PRAGMA integrity_check", null).use { cursor ->
            check(cursor.moveToFirst())
            check(cursor.getString(0).equals("ok", ignoreCase = true))
            check(!cursor.moveToNext())
        }
    }
}
