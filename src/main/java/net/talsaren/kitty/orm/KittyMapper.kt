package net.talsaren.kitty.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration
import net.talsaren.kitty.orm.query.KittySQLiteQuery
import net.talsaren.kitty.orm.query.QueryParameters
import net.talsaren.kitty.orm.query.conditions.SQLiteCondition

/**
 * Reads and writes the models of one table. Every value goes to SQLite as a ? parameter. In a
 * where clause, #?name stands for the column of the field (or column) called name.
 *
 * @param tableConfiguration the table and its connection.
 * @param blankModelInstance a model of the mapped class, used to create others.
 * @param databasePassword the password the database was opened with, if any.
 */
open class KittyMapper<M : KittyModel>(
    protected val tableConfiguration: KittyTableConfiguration,
    protected val blankModelInstance: M,
    protected val databasePassword: String?
) {

    companion object {
        /** update: the names list the fields to write. */
        const val INCLUDE_FIELDS = 101
        /** update: the names list the columns to write. */
        const val INCLUDE_COLUMNS = 103

        private const val ROWID = "rowid"
        private val FIELD_REFERENCE = Regex("#\\?([A-Za-z_][A-Za-z0-9_]*)")
        private val SQLCIPHER_EXPORT = Regex("SELECT sqlcipher_export\\('([A-Za-z_][A-Za-z0-9_]*)'\\);?", RegexOption.IGNORE_CASE)
        private val CREATE_TRIGGER = Regex("^CREATE\\s+(TEMP\\s+|TEMPORARY\\s+)?TRIGGER\\b", RegexOption.IGNORE_CASE)

        /**
         * The statements of a script one by one, as SQLCipher's execSQL runs them all (Android's
         * runs the first alone): a `;` outside quotes ends one, except inside a trigger's
         * BEGIN … END.
         */
        private fun statements(sql: String): List<String> {
            val statements = mutableListOf<String>()
            val current = StringBuilder()
            var quote: Char? = null
            for (c in sql) {
                current.append(c)
                if (quote != null) {
                    if (c == quote) quote = null
                } else if (c == '\'' || c == '"') {
                    quote = c
                } else if (c == ';') {
                    val text = current.toString().trim()
                    if (CREATE_TRIGGER.containsMatchIn(text) && words(text, "END") < words(text, "BEGIN") + words(text, "CASE")) continue
                    if (text != ";") statements.add(text)
                    current.clear()
                }
            }
            current.toString().trim().takeIf { it.isNotEmpty() }?.let { statements.add(it) }
            return statements
        }

        private fun words(text: String, word: String) = Regex("\\b$word\\b", RegexOption.IGNORE_CASE).findAll(text).count()
    }

    protected val tableName: String get() = tableConfiguration.tableName

    protected fun database(): SQLiteDatabase = tableConfiguration.database()

    private fun log(message: String) {
        if (tableConfiguration.isLoggingOn) Log.d(tableConfiguration.logTag, message)
    }

    // values and models

    private fun flatten(args: Array<out Any?>): Array<Any?> {
        val out = mutableListOf<Any?>()
        for (a in args) {
            when (a) {
                is Array<*> -> out.addAll(a)
                is Collection<*> -> out.addAll(a)
                else -> out.add(a)
            }
        }
        return out.toTypedArray()
    }

    private fun argToString(value: Any?): String? = when (value) {
        null -> null
        is Boolean -> if (value) "1" else "0"
        is Enum<*> -> value.name
        else -> value.toString()
    }

    private fun resolveWhere(where: String): String = FIELD_REFERENCE.replace(where) { m ->
        tableConfiguration.columnFor(m.groupValues[1])?.name ?: m.groupValues[1]
    }

    private fun bindArgs(args: Array<Any?>): Array<String?> = args.map { argToString(it) }.toTypedArray()

    @Suppress("UNCHECKED_CAST")
    protected fun newModel(): M = blankModelInstance.javaClass.getDeclaredConstructor().newInstance() as M

    private fun putValue(cv: ContentValues, key: String, value: Any?) {
        when (value) {
            null -> cv.putNull(key)
            is Long -> cv.put(key, value)
            is Int -> cv.put(key, value)
            is Short -> cv.put(key, value)
            is Byte -> cv.put(key, value)
            is Double -> cv.put(key, value)
            is Float -> cv.put(key, value)
            is Boolean -> cv.put(key, if (value) 1 else 0)
            is ByteArray -> cv.put(key, value)
            is String -> cv.put(key, value)
            is Enum<*> -> cv.put(key, value.name)
            else -> cv.put(key, value.toString())
        }
    }

    protected fun toContentValues(model: KittyModel, forInsert: Boolean, only: Set<KittyTableConfiguration.Column>? = null): ContentValues {
        val cv = ContentValues()
        for (c in tableConfiguration.columns) {
            if (only != null && c !in only) continue
            val value = c.field.get(model)
            if (c.isIPK && only == null && (!forInsert || value == null)) continue
            if (value == null && forInsert && c.defaultValue != null) continue
            putValue(cv, c.name, value)
        }
        return cv
    }

    private fun readValue(cursor: Cursor, index: Int, type: Class<*>): Any? {
        if (cursor.isNull(index)) return if (type.isPrimitive) primitiveZero(type) else null
        return when (type) {
            java.lang.Long::class.java, java.lang.Long.TYPE -> cursor.getLong(index)
            java.lang.Integer::class.java, java.lang.Integer.TYPE -> cursor.getInt(index)
            java.lang.Short::class.java, java.lang.Short.TYPE -> cursor.getShort(index)
            java.lang.Byte::class.java, java.lang.Byte.TYPE -> cursor.getInt(index).toByte()
            java.lang.Double::class.java, java.lang.Double.TYPE -> cursor.getDouble(index)
            java.lang.Float::class.java, java.lang.Float.TYPE -> cursor.getFloat(index)
            java.lang.Boolean::class.java, java.lang.Boolean.TYPE -> cursor.getInt(index) != 0
            ByteArray::class.java -> if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB) cursor.getBlob(index) else cursor.getString(index)?.toByteArray()
            String::class.java -> cursor.getString(index)
            else -> if (type.isEnum) {
                val name = cursor.getString(index)
                type.enumConstants?.firstOrNull { (it as Enum<*>).name == name }
            } else cursor.getString(index)
        }
    }

    private fun primitiveZero(type: Class<*>): Any = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Long.TYPE -> 0L
        java.lang.Integer.TYPE -> 0
        java.lang.Short.TYPE -> 0.toShort()
        java.lang.Byte.TYPE -> 0.toByte()
        java.lang.Double.TYPE -> 0.0
        java.lang.Float.TYPE -> 0f
        else -> 0
    }

    protected fun fromCursor(cursor: Cursor, ignoreUnknownColumns: Boolean = true): M {
        val model = newModel()
        for (c in tableConfiguration.columns) {
            val index = cursor.getColumnIndex(c.name).takeIf { it >= 0 }
                ?: (0 until cursor.columnCount).firstOrNull { cursor.getColumnName(it).equals(c.name, true) }
                ?: if (ignoreUnknownColumns) continue else throw IllegalStateException("No column ${c.name} in result")
            c.field.set(model, readValue(cursor, index, c.field.type))
        }
        return model
    }

    private fun readAll(cursor: Cursor, ignoreUnknownColumns: Boolean = true): MutableList<M> = cursor.use {
        val result = mutableListOf<M>()
        while (it.moveToNext()) result += fromCursor(it, ignoreUnknownColumns)
        result
    }

    private fun select(where: String?, args: Array<Any?>, qp: QueryParameters?): MutableList<M> {
        // SQLite names a bare rowid after the table's INTEGER PRIMARY KEY column, so a model that maps
        // rowid reads it only under an explicit alias (update writes it back as it was read)
        val columns = if (tableConfiguration.columnFor(ROWID) != null) "$ROWID AS $ROWID, *" else "*"
        val sql = StringBuilder("SELECT $columns FROM ").append(tableName)
        if (!where.isNullOrBlank()) sql.append(" WHERE ").append(resolveWhere(where))
        qp?.let { sql.append(it.toSql()) }
        log("$sql ${args.contentToString()}")
        return readAll(database().rawQuery(sql.toString(), bindArgs(args)))
    }

    private fun ipkOf(model: KittyModel): Any? = tableConfiguration.ipkColumn?.field?.get(model)

    private fun requireIpk(): KittyTableConfiguration.Column =
        tableConfiguration.ipkColumn ?: throw IllegalStateException("Table $tableName has no IPK column")

    // reads

    open fun findByIPK(ipk: Long?): M? {
        if (ipk == null) return null
        return select("${requireIpk().name} = ?", arrayOf(ipk), null).firstOrNull()
    }

    open fun findAll(): MutableList<M> = select(null, emptyArray(), null)

    open fun findAll(queryParameters: QueryParameters?): MutableList<M> = select(null, emptyArray(), queryParameters)

    open fun findWhere(where: String, vararg args: Any?): MutableList<M> = select(where, flatten(args), null)

    open fun findWhere(queryParameters: QueryParameters?, where: String, vararg args: Any?): MutableList<M> =
        select(where, flatten(args), queryParameters)

    open fun findWhere(condition: SQLiteCondition): MutableList<M> = select(condition.where, condition.values, null)

    open fun findWhere(queryParameters: QueryParameters?, condition: SQLiteCondition): MutableList<M> =
        select(condition.where, condition.values, queryParameters)

    /** Runs a complete select and reads its rows as models. */
    open fun findWhere(query: KittySQLiteQuery): MutableList<M> = findWithRawQuery(true, query)

    /**
     * Runs a complete select and reads its rows as models; with ignoreUnknownColumns, model
     * columns the result lacks are left unset, otherwise they fail the read.
     */
    open fun findWithRawQuery(ignoreUnknownColumns: Boolean, query: KittySQLiteQuery): MutableList<M> {
        log(query.toString())
        return readAll(database().rawQuery(query.sql, query.conditionValues), ignoreUnknownColumns)
    }

    open fun countAll(): Long = countWhere(null, "")

    open fun countWhere(where: String, vararg args: Any?): Long = countWhere(null, where, *args)

    open fun countWhere(queryParameters: QueryParameters?, where: String, vararg args: Any?): Long {
        val inner = StringBuilder("SELECT 1 FROM ").append(tableName)
        if (where.isNotBlank()) inner.append(" WHERE ").append(resolveWhere(where))
        queryParameters?.let { inner.append(it.toSql()) }
        val sql = "SELECT COUNT(*) FROM ($inner)"
        val flat = flatten(args)
        log("$sql ${flat.contentToString()}")
        return database().rawQuery(sql, bindArgs(flat)).use { if (it.moveToFirst()) it.getLong(0) else 0L }
    }

    open fun countWhere(condition: SQLiteCondition): Long = countWhere(null, condition.where, *condition.values)

    // writes

    /** Inserts the model and sets its IPK field to the new row id; returns the row id, -1 on failure. */
    open fun insert(model: M): Long {
        val cv = toContentValues(model, true)
        log("INSERT INTO $tableName $cv")
        val id = database().insert(tableName, null, cv)
        tableConfiguration.ipkColumn?.let { c ->
            if (id >= 0) {
                when (c.field.type) {
                    java.lang.Long::class.java, java.lang.Long.TYPE -> c.field.set(model, id)
                    java.lang.Integer::class.java, java.lang.Integer.TYPE -> c.field.set(model, id.toInt())
                }
            }
        }
        return id
    }

    /** Updates the row of the model's IPK with all its columns; returns the rows changed. */
    open fun update(model: KittyModel): Long {
        val ipk = requireIpk()
        val id = ipkOf(model) ?: throw IllegalArgumentException("Model has no ${ipk.name} to update by")
        val cv = toContentValues(model, false)
        log("UPDATE $tableName $cv WHERE ${ipk.name} = $id")
        return database().update(tableName, cv, "${ipk.name} = ?", arrayOf(argToString(id))).toLong()
    }

    private fun selectedColumns(names: Array<out String>, flag: Int): Set<KittyTableConfiguration.Column> {
        require(flag == INCLUDE_FIELDS || flag == INCLUDE_COLUMNS) { "Unknown update flag: $flag" }
        return names.map { n ->
            (if (flag == INCLUDE_FIELDS) tableConfiguration.columns.firstOrNull { it.field.name.equals(n, true) } else null)
                ?: tableConfiguration.columnFor(n)
                ?: throw IllegalArgumentException("No column $n in $tableName")
        }.toSet()
    }

    /** Writes only the named fields (or columns) of the model to the rows the where clause picks. */
    open fun update(model: KittyModel, names: Array<out String>, flag: Int, where: String, vararg args: Any?): Long {
        val cv = toContentValues(model, false, selectedColumns(names, flag))
        val flat = flatten(args)
        log("UPDATE $tableName $cv WHERE $where ${flat.contentToString()}")
        return database().update(tableName, cv, resolveWhere(where), bindArgs(flat)).toLong()
    }

    open fun update(model: KittyModel, condition: SQLiteCondition, names: Array<out String>, flag: Int): Long =
        update(model, names, flag, condition.where, *condition.values)

    /** Inserts a model without an IPK value, updates one with it. */
    open fun save(model: M): Long = if (ipkOf(model) == null) insert(model) else update(model)

    open fun deleteByIPK(ipk: Long?): Long {
        if (ipk == null) return 0L
        return deleteWhere("${requireIpk().name} = ?", ipk)
    }

    open fun delete(model: M): Long = deleteByIPK((ipkOf(model) as? Number)?.toLong())

    open fun deleteWhere(where: String, vararg args: Any?): Long {
        val flat = flatten(args)
        log("DELETE FROM $tableName WHERE $where ${flat.contentToString()}")
        return database().delete(tableName, resolveWhere(where), bindArgs(flat)).toLong()
    }

    open fun deleteWhere(condition: SQLiteCondition): Long = deleteWhere(condition.where, *condition.values)

    open fun deleteAll(): Long = database().delete(tableName, null, null).toLong()

    // transactions

    open fun startTransaction() = database().beginTransaction()

    /** Commits the transaction startTransaction began. */
    open fun finishTransaction() {
        val db = database()
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    private fun <T> inTransaction(block: () -> T): T {
        val db = database()
        db.beginTransaction()
        try {
            val r = block()
            db.setTransactionSuccessful()
            return r
        } finally {
            db.endTransaction()
        }
    }

    open fun insertInTransaction(models: List<M>) = inTransaction { models.forEach { insert(it) } }

    open fun updateInTransaction(models: List<M>) = inTransaction { models.forEach { update(it) } }

    open fun saveInTransaction(models: List<M>) = inTransaction { models.forEach { save(it) } }

    open fun deleteInTransaction(models: List<M>) = inTransaction { models.forEach { delete(it) } }

    // raw SQL

    /** Runs a statement that returns no rows. */
    open fun rawExecSQL(sql: String) {
        log(sql)
        // Plain SQLite has no SQLCipher's sqlcipher_export(target): its copy is run here.
        SQLCIPHER_EXPORT.matchEntire(sql.trim())?.let { return export(it.groupValues[1]) }
        // SQLCipher's execSQL also runs a pragma that gives a row (journal_mode): Android's refuses it.
        if (DatabaseUtils.getSqlStatementType(sql) == DatabaseUtils.STATEMENT_PRAGMA) return database().rawQuery(sql, null).use { it.moveToFirst(); Unit }
        statements(sql).forEach { database().execSQL(it) }
    }

    /**
     * SQLCipher's sqlcipher_export into the attached [target]: the main database's tables, indexes
     * and rows, then its sqlite_sequence and triggers (last, so the copy fires none of them).
     */
    private fun export(target: String) {
        val tables = "FROM main.sqlite_master WHERE type = 'table' AND name != 'sqlite_sequence' AND rootpage > 0"
        listOf(
            "SELECT 'CREATE TABLE $target.' || substr(sql, 14) $tables",
            "SELECT 'CREATE INDEX $target.' || substr(sql, 14) FROM main.sqlite_master WHERE sql LIKE 'CREATE INDEX %'",
            "SELECT 'CREATE UNIQUE INDEX $target.' || substr(sql, 21) FROM main.sqlite_master WHERE sql LIKE 'CREATE UNIQUE INDEX %'",
            "SELECT 'INSERT INTO $target.' || quote(name) || ' SELECT * FROM main.' || quote(name) $tables",
            "SELECT 'DELETE FROM $target.sqlite_sequence' FROM main.sqlite_master WHERE name = 'sqlite_sequence'",
            "SELECT 'INSERT INTO $target.sqlite_sequence SELECT * FROM main.sqlite_sequence' FROM main.sqlite_master WHERE name = 'sqlite_sequence'",
            "SELECT 'CREATE TRIGGER $target.' || substr(sql, 16) FROM main.sqlite_master WHERE type = 'trigger'",
        ).flatMap { query -> database().rawQuery(query, null).use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } } }
            .forEach { database().execSQL(it) }
    }

    /** Runs a statement with ? parameters that returns no rows. */
    open fun executeRawQuery(sql: String, args: Array<out Any?>? = null) {
        log("$sql ${args?.contentToString() ?: "[]"}")
        if (args == null) database().execSQL(sql) else database().execSQL(sql, args.map { argToString(it) }.toTypedArray())
    }
}
