/*
 * Test-only replacement of SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase (net.zetetic
 * android-database-sqlcipher stays the compile API of the app; its native library can't load on the
 * JVM). The members the IB2 connector, validator, upgrade and cipher engines call, on SQLite3 Multiple
 * Ciphers (io.github.willena:sqlite-jdbc, natives for Linux x86-64 and arm64) in its SQLCipher 4 mode:
 * files it keys are SQLCipher 4 databases, a wrong or missing key fails with SQLCipher's own
 * SQLiteException, and sqlcipher_export() is a function written here that copies the schema and rows
 * into an attached database. It sits in test-classes, ahead of the real class on the test class path.
 */
package net.sqlcipher.database

import android.database.MatrixCursor
import java.io.Closeable
import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.SQLException
import net.sqlcipher.DatabaseErrorHandler
import org.sqlite.Function
import org.sqlite.SQLiteErrorCode
import org.sqlite.SQLiteOpenMode
import org.sqlite.mc.SQLiteMCSqlCipherConfig

class SQLiteDatabase private constructor(
    val path: String,
    private val connection: Connection?,
) : Closeable {

    /** The cursor factory of the real API; the replacement always gives its own cursors. */
    interface CursorFactory

    val isOpen: Boolean
        get() = connection != null && !connection.isClosed

    var version: Int
        get() = rawQuery("PRAGMA user_version;", null as Array<Any?>?).use { if (it.moveToFirst()) it.getInt(0) else 0 }
        set(value) = execSQL("PRAGMA user_version = $value")

    @Suppress("UNCHECKED_CAST")
    fun rawQuery(sql: String, selectionArgs: Array<String>?): net.sqlcipher.Cursor =
        rawQuery(sql, selectionArgs as Array<Any?>?)

    fun rawQuery(sql: String, args: Array<Any?>?): net.sqlcipher.Cursor = sqlite {
        prepare(sql, args).use { statement ->
            if (!statement.execute()) return@use ResultCursor(emptyArray())
            statement.resultSet.use { rows ->
                val columns = Array(rows.metaData.columnCount) { rows.metaData.getColumnLabel(it + 1) }
                ResultCursor(columns).apply {
                    while (rows.next()) addRow(Array<Any?>(columns.size) { rows.getObject(it + 1) })
                }
            }
        }
    }

    fun execSQL(sql: String) = rawExecSQL(sql)

    fun execSQL(sql: String, args: Array<Any?>?) {
        sqlite { prepare(sql, args).use { it.execute() } }
    }

    /** Runs every statement of sql, as sqlite3_exec does. */
    fun rawExecSQL(sql: String) {
        sqlite { checkNotNull(connection).createStatement().use { it.executeUpdate(sql) } }
    }

    override fun close() {
        connection?.close()
    }

    private fun prepare(sql: String, args: Array<Any?>?): PreparedStatement =
        checkNotNull(connection).prepareStatement(sql).apply {
            args?.forEachIndexed { index, value -> setObject(index + 1, value) }
        }

    /** A cursor over rows read in full, with SQLCipher's cursor type. */
    private class ResultCursor(columns: Array<String>) : MatrixCursor(columns), net.sqlcipher.Cursor

    /**
     * sqlcipher_export(target [, source]): the source's tables, indexes and rows, then its
     * sqlite_sequence, triggers and views, into the attached target (triggers last, so the copy
     * fires none of them).
     */
    private inner class Export : Function() {
        override fun xFunc() {
            val target = value_text(0)
            val source = if (args() > 1) value_text(1) else "main"
            val schema = "$source.sqlite_master"
            val tables = "FROM $schema WHERE type = 'table' AND name != 'sqlite_sequence' AND rootpage > 0"
            val statements = listOf(
                "SELECT 'CREATE TABLE $target.' || substr(sql, 14) $tables",
                "SELECT 'CREATE INDEX $target.' || substr(sql, 14) FROM $schema WHERE sql LIKE 'CREATE INDEX %'",
                "SELECT 'CREATE UNIQUE INDEX $target.' || substr(sql, 21) FROM $schema WHERE sql LIKE 'CREATE UNIQUE INDEX %'",
                "SELECT 'INSERT INTO $target.' || quote(name) || ' SELECT * FROM $source.' || quote(name) $tables",
                "SELECT 'DELETE FROM $target.' || quote(name) FROM $schema WHERE name = 'sqlite_sequence'",
                "SELECT 'INSERT INTO $target.' || quote(name) || ' SELECT * FROM $source.' || quote(name) FROM $schema WHERE name = 'sqlite_sequence'",
                "SELECT 'CREATE TRIGGER $target.' || substr(sql, 16) FROM $schema WHERE type = 'trigger'",
                "SELECT 'CREATE VIEW $target.' || substr(sql, 13) FROM $schema WHERE type = 'view'",
            ).flatMap { query ->
                checkNotNull(connection).createStatement().use { statement ->
                    statement.executeQuery(query).use { rows -> buildList { while (rows.next()) add(rows.getString(1)) } }
                }
            }
            checkNotNull(connection).createStatement().use { statement -> statements.forEach { statement.executeUpdate(it) } }
            result()
        }
    }

    companion object {
        const val OPEN_READWRITE = 0x00000000
        const val OPEN_READONLY = 0x00000001
        const val CREATE_IF_NECESSARY = 0x10000000

        @JvmStatic
        fun openDatabase(path: String, password: String?, factory: CursorFactory?, flags: Int): SQLiteDatabase =
            openDatabase(path, password, factory, flags, null, null)

        @JvmStatic
        fun openDatabase(
            path: String,
            password: String?,
            factory: CursorFactory?,
            flags: Int,
            hook: SQLiteDatabaseHook?,
        ): SQLiteDatabase = openDatabase(path, password, factory, flags, hook, null)

        /**
         * An empty password opens a plain database, as SQLCipher does. Like SQLCipher, the open
         * reads sqlite_master, so a wrong key or a file that is no database fails here.
         */
        @JvmStatic
        fun openDatabase(
            path: String,
            password: String?,
            factory: CursorFactory?,
            flags: Int,
            hook: SQLiteDatabaseHook?,
            errorHandler: DatabaseErrorHandler?,
        ): SQLiteDatabase {
            val builder = SQLiteMCSqlCipherConfig.getV4Defaults()
            if (!password.isNullOrEmpty()) builder.withKey(password)
            val config = builder.build()
            if (flags and OPEN_READONLY != 0) config.setReadOnly(true)
            if (flags and CREATE_IF_NECESSARY == 0) config.resetOpenMode(SQLiteOpenMode.CREATE)
            var connection: Connection? = null
            return try {
                connection = config.createConnection("jdbc:sqlite:$path")
                SQLiteDatabase(path, connection).also { database ->
                    Function.create(connection, "sqlcipher_export", database.Export())
                    connection.createStatement().use { it.executeQuery("select count(*) from sqlite_master;").use { rows -> rows.next() } }
                }
            } catch (e: SQLException) {
                connection?.close()
                val error = translate(e)
                if (error is SQLiteDatabaseCorruptException) errorHandler?.onCorruption(SQLiteDatabase(path, null))
                throw error
            }
        }

        private fun <T> sqlite(block: () -> T): T = try {
            block()
        } catch (e: SQLException) {
            throw translate(e)
        }

        private fun translate(e: SQLException): SQLiteException {
            val corrupt = (e as? org.sqlite.SQLiteException)?.resultCode == SQLiteErrorCode.SQLITE_CORRUPT
            return (if (corrupt) SQLiteDatabaseCorruptException(e.message) else SQLiteException(e.message))
                .apply { initCause(e) }
        }
    }
}
